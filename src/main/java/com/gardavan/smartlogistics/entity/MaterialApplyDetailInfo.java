/*
 * Pairs a FlowInfo list with a GoodInfo list through plain getters and setters; both lists start
 * null and are returned as stored, not copied.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class MaterialApplyDetailInfo {
    private List<FlowInfo> flowData;
    private List<GoodInfo> goodsData;

    public List<FlowInfo> getFlowData() {
        return flowData;
    }

    public List<GoodInfo> getGoodsData() {
        return goodsData;
    }

    public void setFlowData(List<FlowInfo> flowData) {
        this.flowData = flowData;
    }

    public void setGoodsData(List<GoodInfo> goodsData) {
        this.goodsData = goodsData;
    }

}
