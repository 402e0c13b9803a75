/*
 * Holds a single boolean pointSelected, which is false until setPointSelected(true) is called.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 引导页点选中状态信息
 */

public class GuidePointInfo {
    // 图标是否选中
    private boolean pointSelected;

    public boolean isPointSelected() {
        return pointSelected;
    }

    public void setPointSelected(boolean pointSelected) {
        this.pointSelected = pointSelected;
    }
}
