/*
 * Pairs a title and content text with a list of detail records. The list is kept by reference and
 * stays null until setList is called.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class InitiateRelatedItemInfo {
    private String title;
    private String content;
    private List<InitiateRelatedDetailInfo> list;

    public String getContent() {
        return content;
    }

    public List<InitiateRelatedDetailInfo> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setList(List<InitiateRelatedDetailInfo> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
