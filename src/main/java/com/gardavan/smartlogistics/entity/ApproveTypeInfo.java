/*
 * Carries a result made of checkin and lastStep values plus an errorCode and errorMessage. The
 * accessors store and return each field unchanged.
 */
package com.gardavan.smartlogistics.entity;

public class ApproveTypeInfo {
    private String checkin;
    /**
     * Because this is an int, it reads 0 when never set, while the String fields read null.
     */
    private int errorCode;
    private String errorMessage;
    private String lastStep;

    public String getCheckin() {
        return checkin;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getLastStep() {
        return lastStep;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLastStep(String lastStep) {
        this.lastStep = lastStep;
    }
}
