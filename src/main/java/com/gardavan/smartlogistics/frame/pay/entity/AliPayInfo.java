/*
 * Holds one string, dataInfo, through a getter and setter, with no other logic.
 */
package com.gardavan.smartlogistics.frame.pay.entity;

/**
 * 功    能：阿里支付接口信息实体
 */

public class AliPayInfo {
    private String dataInfo;

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }
}
