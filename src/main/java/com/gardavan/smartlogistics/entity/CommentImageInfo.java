/*
 * Holds the URL of one image.
 */
package com.gardavan.smartlogistics.entity;

public class CommentImageInfo {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
