/*
 * Holds one accommodation record, a name and a number, together with its own error code and error
 * message, so a caller can check for an error on the record itself.
 */
package com.gardavan.smartlogistics.entity;

public class AccommodationInfo {
    /**
     * Stays 0 when the value is never set, because a Java int field defaults to 0.
     */
    private int errorCode;
    private String errorMessage;
    private String name;
    private String number;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
