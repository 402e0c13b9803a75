/*
 * Wraps one server reply: an error code and message, a typed payload in data, a second payload of
 * the same type in passInfo, a check flag and a faculty name. The type parameter T fixes what data
 * and passInfo hold, so a caller picks it to match the reply it expects.
 */
package com.gardavan.smartlogistics.frame.entity;

import java.io.Serializable;

public class ResultBeanInfo<T> implements Serializable {
    private int errorCode;
    private String errorMessage;// 错误消息
    private T data;
    /**
     * Shares the type T with data, so both payloads are read the same way.
     */
    private T passInfo;
    /**
     * Defaults to false when the value is never set.
     */
    private boolean check;
    private String facultyName;

    /**
     * Unlike ResultInfo, the class has no success helper, so callers compare errorCode themselves.
     */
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getPassInfo() {
        return passInfo;
    }

    public void setPassInfo(T passInfo) {
        this.passInfo = passInfo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }
}
