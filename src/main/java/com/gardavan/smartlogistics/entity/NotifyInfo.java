/*
 * Holds one notice with text, author, counts, read and top flags, dates and several image fields.
 * Most members are plain getters and setters, but the three image getters rewrite their field on
 * read. A value that is neither null nor empty and lacks "http" gets AppConfig.baseUrl put in
 * front, and getImg_url also inserts "buildsx" first when it is missing. Because the getter stores
 * the rewritten value, a later setter call replaces it with a raw value, which the next getter
 * call rewrites again.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

public class NotifyInfo {

    private String author;
    /**
     * click is an int while clicks is a String. They are separate fields with separate accessors,
     * and nothing keeps them equal.
     */
    private int click;
    private String clicks;
    private String content;
    private int count;
    private String createDate;
    private String id;
    private String images;
    /**
     * imgUrl and img_url are distinct fields; only img_url's getter adds the "buildsx" segment.
     */
    private String imgUrl;
    private String img_url;
    private String inputTime;
    private String inputUser;
    private String inputUserId;
    /**
     * isRead and isTop are Strings rather than booleans, so callers compare their text.
     */
    private String isRead;
    private String isTop;
    private String keyword;
    private String mainText;
    private String releaseDate;
    private String sendtime;
    private String state;
    private String summary;
    private String title;
    private String url;

    public String getAuthor() {
        return author;
    }

    public int getClick() {
        return click;
    }

    public String getClicks() {
        return clicks;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    // Relative paths get the base URL prefixed, and the field keeps the result
    public String getImages() {
        // The test is contains, not startsWith, so any value with "http" anywhere in it is
        // returned untouched. TextUtils.isEmpty makes null and empty values skip the rewrite too.
        if (!TextUtils.isEmpty(this.images) && !this.images.contains("http")) {
            this.images = AppConfig.baseUrl + this.images;
        }
        return images;
    }

    public String getImgUrl() {
        // Same rule as getImages, applied to imgUrl with no extra segment.
        if (!TextUtils.isEmpty(this.imgUrl) && !this.imgUrl.contains("http")) {
            this.imgUrl = AppConfig.baseUrl + this.imgUrl;
        }
        return imgUrl;
    }

    public String getImg_url() {
        if (!TextUtils.isEmpty(this.img_url) && !this.img_url.contains("http")) {
            // The "buildsx" check is also contains, so a path already holding that text anywhere
            // gets only the base URL. For example, "/a.png" becomes "buildsx/a.png", then
            // AppConfig.baseUrl followed by "buildsx/a.png".
            if (!this.img_url.contains("buildsx")) {
                this.img_url = "buildsx" + this.img_url;
            }
            this.img_url = AppConfig.baseUrl + this.img_url;
        }
        return img_url;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getInputUser() {
        return inputUser;
    }

    public String getInputUserId() {
        return inputUserId;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMainText() {
        return mainText;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public void setInputUserId(String inputUserId) {
        this.inputUserId = inputUserId;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
