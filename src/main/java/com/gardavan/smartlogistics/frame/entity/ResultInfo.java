/*
 * Wraps a server reply whose payload is a single String, with an error code and a message, and
 * decides success from the code alone.
 */
package com.gardavan.smartlogistics.frame.entity;

import java.io.Serializable;

public class ResultInfo implements Serializable {
    private int errorCode;
    private String errorMessage;// 错误消息
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * errorCode 1 means success.
     */
    public boolean isSuccess() {
        // A fresh object that never had errorCode set holds the int default of 0, so it reports
        // failure; only a code of exactly 1 passes, and 2 or -1 fail.
        return errorCode == 1;
    }
}
