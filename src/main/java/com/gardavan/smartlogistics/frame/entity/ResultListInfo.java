/*
 * A generic serializable wrapper for a list response. It carries an error code and message, three
 * separate lists named data, list and rows, paging counters, and a breach flag with two scores.
 * The accessors only store and return values, with no link between the lists and the counters, so
 * callers read whichever list the response filled.
 */
package com.gardavan.smartlogistics.frame.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also serializes the list elements, so it succeeds only when T
 * and the list implementations are serializable.
 */
public class ResultListInfo<T> implements Serializable {
	private int errorCode;
	private String errorMessage;// 错误消息
	private boolean breach;
	/**
	 * The getters and setters pass these list references straight through with no copy, so changes
	 * made through a returned list show up in this object.
	 */
	private List<T> data;
	private List<T> list;
	private int totPage;//页数
	private int currentpageNo;//当前页默认0
	/**
	 * The total is kept on its own and is not derived from any list's size; the lists may hold
	 * only the current page.
	 */
	private int total;//总条数
	private List<T> rows;
	private float breachScore;
	private float totalPoint;

	public float getBreachScore() {
		return breachScore;
	}

	public int getCurrentpageNo() {
		return currentpageNo;
	}

	public List<T> getData() {
		return data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<T> getList() {
		return list;
	}

	public List<T> getRows() {
		return rows;
	}

	public int getTotPage() {
		return totPage;
	}

	public int getTotal() {
		return total;
	}

	public float getTotalPoint() {
		return totalPoint;
	}

	public boolean isBreach() {
		return breach;
	}

	public void setBreach(boolean breach) {
		this.breach = breach;
	}

	public void setBreachScore(float breachScore) {
		this.breachScore = breachScore;
	}

	public void setCurrentpageNo(int currentpageNo) {
		this.currentpageNo = currentpageNo;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	public void setTotPage(int totPage) {
		this.totPage = totPage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotalPoint(float totalPoint) {
		this.totalPoint = totalPoint;
	}
}
