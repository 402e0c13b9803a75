/*
 * Holds one media item's location and metadata, and carries it between Android components as a
 * Parcelable. Setters fill the fields. writeToParcel writes them in a fixed order, and the Parcel
 * constructor that CREATOR calls reads them back in that same order. equals treats two items as
 * the same file when their URL, their Uri, or their name plus size match.
 */
package com.gardavan.smartlogistics.frame.media.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.core.AppConfig;

/**
 * 功    能：图片或者其他媒体类文件信息实体
 */

public class MediaInfo implements Parcelable {

    private String url;
    private Uri uri;
    private int type;
    private String name;
    private long size;
    private long duration;
    private String imgUrl;

    public MediaInfo() {
        super();
    }

    /**
     * Returns true when any one of three keys matches: both url strings are non-empty and equal,
     * both Uris are non-null with equal string forms, or both names are non-empty and equal and
     * the sizes are equal. For example, two items with empty urls and null Uris are equal when
     * name and size agree. The type, duration, imgUrl and pic_url fields never take part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaInfo mediaInfo = (MediaInfo) obj;

        return (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mediaInfo.getUrl()) && TextUtils.equals(url, mediaInfo.getUrl()))
                || (uri != null && mediaInfo.getUri() != null && TextUtils.equals(uri.toString(), mediaInfo.getUri().toString()))
                || (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mediaInfo.getName()) && TextUtils.equals(name, mediaInfo.getName()) && size == mediaInfo.size);
    }

    public long getDuration() {
        return duration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String pic_url;

    /**
     * Resolves a relative picture path against AppConfig.baseUrl as it stands at call time, so the
     * result follows whichever base the app holds then. An empty or null value, or one containing
     * "http" anywhere, comes back unchanged. A path without that text becomes baseUrl followed
     * directly by the path, with no separator added.
     */
    public String getPic_url() {
        if (!TextUtils.isEmpty(pic_url) && !pic_url.contains("http")) {
            return AppConfig.baseUrl + pic_url;
        }
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be written in exactly the order the Parcel constructor reads them, including
     * pic_url last. Changing the order or adding a field on one side only would shift every later
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(uri, flags);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(imgUrl);
        dest.writeString(pic_url);
    }

    public MediaInfo(Parcel in) {
        url = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        type = in.readInt();
        name = in.readString();
        size = in.readLong();
        duration = in.readLong();
        imgUrl = in.readString();
        pic_url = in.readString();
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
