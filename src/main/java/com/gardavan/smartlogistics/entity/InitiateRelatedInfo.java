/*
 * Groups detail records under one id into nine separate lists, one per named category, each with
 * its own getter and setter. The lists are stored and handed back by reference, so editing a
 * returned list edits the one held here. No list is created up front, so each getter returns null
 * until its setter has run. Unlike the detail records, this class does not implement Serializable.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class InitiateRelatedInfo {

    private String id;
    /**
     * Each list field may hold null, an empty list, or a list shared with another object; nothing
     * here copies or checks it.
     */
    private List<InitiateRelatedDetailInfo> wais;
    private List<InitiateRelatedDetailInfo> huis;
    private List<InitiateRelatedDetailInfo> jiaqlx;
    private List<InitiateRelatedDetailInfo> qingjsq;
    private List<InitiateRelatedDetailInfo> tiaos;
    private List<InitiateRelatedDetailInfo> tuis;
    private List<InitiateRelatedDetailInfo> baox;
    private List<InitiateRelatedDetailInfo> xuanf;
    private List<InitiateRelatedDetailInfo> xuansz;

    public List<InitiateRelatedDetailInfo> getBaox() {
        return baox;
    }

    public List<InitiateRelatedDetailInfo> getXuansz() {
        return xuansz;
    }

    public List<InitiateRelatedDetailInfo> getXuanf() {
        return xuanf;
    }
    /**
     * Returns the live list or null; callers should check for null before iterating.
     */
    public List<InitiateRelatedDetailInfo> getWais() {
        return wais;
    }

    public List<InitiateRelatedDetailInfo> getHuis() {
        return huis;
    }

    public List<InitiateRelatedDetailInfo> getJiaqlx() {
        return jiaqlx;
    }

    public List<InitiateRelatedDetailInfo> getQingjsq() {
        return qingjsq;
    }

    public List<InitiateRelatedDetailInfo> getTiaos() {
        return tiaos;
    }

    public List<InitiateRelatedDetailInfo> getTuis() {
        return tuis;
    }

    public String getId() {
        return id;
    }

    /**
     * Stores the reference itself rather than a copy, so later changes the caller makes to that
     * list show up through getBaox.
     */
    public void setBaox(List<InitiateRelatedDetailInfo> baox) {
        this.baox = baox;
    }


    public void setXuansz(List<InitiateRelatedDetailInfo> xuansz) {
        this.xuansz = xuansz;
    }

    public void setXuanf(List<InitiateRelatedDetailInfo> xuanf) {
        this.xuanf = xuanf;
    }

    public void setWais(List<InitiateRelatedDetailInfo> wais) {
        this.wais = wais;
    }

    public void setHuis(List<InitiateRelatedDetailInfo> huis) {
        this.huis = huis;
    }

    public void setJiaqlx(List<InitiateRelatedDetailInfo> jiaqlx) {
        this.jiaqlx = jiaqlx;
    }

    public void setQingjsq(List<InitiateRelatedDetailInfo> qingjsq) {
        this.qingjsq = qingjsq;
    }

    public void setTiaos(List<InitiateRelatedDetailInfo> tiaos) {
        this.tiaos = tiaos;
    }

    public void setTuis(List<InitiateRelatedDetailInfo> tuis) {
        this.tuis = tuis;
    }

    /**
     * The id is independent of the lists; setting it neither clears nor changes them.
     */
    public void setId(String id) {
        this.id = id;
    }
}
