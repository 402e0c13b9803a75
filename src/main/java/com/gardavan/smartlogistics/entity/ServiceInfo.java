/*
 * Describes one service entry: a name and code, a level, a link, two image sources (an icon string
 * and a resource id), a count, a price and a selection flag. The class is Serializable, so it can
 * travel whole in an Intent or a Bundle.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class ServiceInfo implements Serializable {
    private String name;
    /**
     * An int code next to a String level; the two types must not be mixed when comparing.
     */
    private int code;
    private String level;
    private String link;
    private String icon;
    /**
     * Stays 0 until it is set, next to the icon String.
     */
    private int imageResId;
    private int count;
    /**
     * The price is a String, so no rounding happens here and any arithmetic needs parsing first.
     */
    private String price;
    /**
     * Defaults to false, and count defaults to 0, until they are set.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
