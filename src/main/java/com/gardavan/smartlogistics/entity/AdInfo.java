/*
 * Holds an image path and resolves it to a full address when it is read.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

public class AdInfo {
    private String imgUrl;

    /**
     * A non-empty value containing "http" anywhere is returned as is; any other value, including
     * an empty one, is appended to AppConfig.baseUrl. For example, "/img/a.png" comes back as
     * AppConfig.baseUrl + "/img/a.png". The stored field is left unchanged.
     */
    public String getImgUrl() {
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("http"))
            return imgUrl;
        return AppConfig.baseUrl + imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
