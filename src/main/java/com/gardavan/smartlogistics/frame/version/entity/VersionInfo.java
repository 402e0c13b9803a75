/*
 * Holds one version record as seven plain String properties, each read and written only through
 * its own getter and setter, with no validation, conversion or default, so every field stays null
 * until it is set.
 */
package com.gardavan.smartlogistics.frame.version.entity;

/**
 * <b>功能描述：</b>版本信息<br>
 */
public class VersionInfo {
    /** 详细信息 */
    private String content;
    /** 主键id */
    private String id;
    /** 入库时间 */
    private String inputTime;
    /** 下载地址 */
    private String loadUrl;
    /** 版本标题 */
    private String title;
    /** 版本编码 */
    private String versionCode;
    /** 版本名 */
    private String versionName;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    /**
     * inputTime is kept as text, so any date format or parsing is left to the code that sets or
     * reads it.
     */
    public String getInputTime() {
        return inputTime;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * versionCode is a String, so ordering versions by it needs a numeric conversion first, since
     * String comparison puts "10" before "9".
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
