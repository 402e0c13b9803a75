/*
 * Plain mutable record of six Strings (bedinfo, s_name, s_id, img_url, portrait_url, classinfo),
 * each null until its setter runs and returned unchanged by its getter.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 电子花名册项目
 */
public class ElectronicRosterInfo {
    private String bedinfo;
    private String s_name;
    private String s_id;
    private String img_url;
    private String portrait_url;
    private String classinfo;

    public String getBedinfo() {
        return bedinfo;
    }

    public String getS_name() {
        return s_name;
    }

    public String getS_id() {
        return s_id;
    }

    /**
     * Unlike DormRelatedInfo.getImg_url, this getter adds no base address, so the value comes back
     * exactly as it was set, relative or absolute.
     */
    public String getImg_url() {
        return img_url;
    }

    public String getPortrait_url() {
        return portrait_url;
    }


    public String getClassinfo() {
        return classinfo;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setClassinfo(String classinfo) {
        this.classinfo = classinfo;
    }
}
