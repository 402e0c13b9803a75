/*
 * Holds one record as String fields, and because it implements Serializable and every field is a
 * String, an instance can be written and read through Java serialization. Each accessor stores and
 * returns its value unchanged except getImg_url. That getter builds a full address from
 * AppConfig.baseUrl when the stored value looks relative. The img_url field itself keeps the raw
 * value given to setImg_url, since that setter is its only writer.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

import java.io.Serializable;

public class RegisterInfo implements Serializable {
	private String id;
	private String s_name;
	private String s_id;
	private String remarks;
	private String inputUserCode;
	private String yxName;
	private String bedinformation;
	private String buildingName;
	private String roomName;
	private String areaName;
	private String inoutDate;
	private String studentName;
	private String studentMobile;
	/**
	 * bedinfo and bedinformation are separate fields with their own accessors, and setting one
	 * leaves the other untouched.
	 */
	private String bedinfo;
	private String state;
	private String backDate;
	private String collateral;
	private String goodsName;
	/**
	 * img_url holds whatever was set, relative or absolute; read it through getImg_url to get the
	 * prefixed form.
	 */
	private String img_url;
	private String inputTime;
	private String keyDate;
	private String estimatedTime;

	public String getAreaName() {
		return areaName;
	}

	public String getBackDate() {
		return backDate;
	}

	public String getBedinfo() {
		return bedinfo;
	}

	public String getBedinformation() {
		return bedinformation;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public String getCollateral() {
		return collateral;
	}

	public String getEstimatedTime() {
		return estimatedTime;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getId() {
		return id;
	}

	/**
	 * Computes the result on each call rather than caching it. A null or empty img_url comes back
	 * as is, since TextUtils.isEmpty is true for both. Otherwise the only test is whether "http"
	 * appears anywhere in the text, so "upload/a.jpg" becomes AppConfig.baseUrl + "upload/a.jpg",
	 * while a value starting with "https:" is returned unchanged. No slash is inserted, so the
	 * joined result depends on how baseUrl and the stored path are written.
	 */
	public String getImg_url() {
		// relative paths are resolved against the server base URL
		if (!TextUtils.isEmpty(img_url) && !img_url.contains("http")) {
			return AppConfig.baseUrl + img_url;
		}
		return img_url;
	}

	public String getInoutDate() {
		return inoutDate;
	}

	public String getInputTime() {
		return inputTime;
	}

	public String getInputUserCode() {
		return inputUserCode;
	}

	public String getKeyDate() {
		return keyDate;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getS_id() {
		return s_id;
	}

	public String getS_name() {
		return s_name;
	}

	public String getState() {
		return state;
	}

	public String getStudentMobile() {
		return studentMobile;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getYxName() {
		return yxName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setBackDate(String backDate) {
		this.backDate = backDate;
	}

	public void setBedinfo(String bedinfo) {
		this.bedinfo = bedinfo;
	}

	public void setBedinformation(String bedinformation) {
		this.bedinformation = bedinformation;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setCollateral(String collateral) {
		this.collateral = collateral;
	}

	public void setEstimatedTime(String estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setInoutDate(String inoutDate) {
		this.inoutDate = inoutDate;
	}

	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}

	public void setInputUserCode(String inputUserCode) {
		this.inputUserCode = inputUserCode;
	}

	public void setKeyDate(String keyDate) {
		this.keyDate = keyDate;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStudentMobile(String studentMobile) {
		this.studentMobile = studentMobile;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setYxName(String yxName) {
		this.yxName = yxName;
	}
}
