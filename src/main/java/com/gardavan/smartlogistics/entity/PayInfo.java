/*
 * Carries thirty String fields for one record, filled through setters and read back through
 * getters, with no logic of its own. Every field is text, including those named as amounts, fees,
 * prices, times and day counts, so nothing here parses, checks or converts a value, and any
 * arithmetic or date handling is left to the caller. A getter returns exactly the reference its
 * setter last stored, or null for a field never set. Field names mix camelCase and snake_case, and
 * each accessor keeps its field's spelling, so getTotal_amount pairs with total_amount.
 */
package com.gardavan.smartlogistics.entity;

public class PayInfo {
    private String orderNum;
    private String good_name;
    private String good_size;
    private String total_amount;
    private String pay_time_should;
    private String good_type;
    private String unit;
    private String endTime;
    /**
     * days and leftDays are independent strings, and nothing here derives leftDays from days,
     * startTime or endTime, so whoever sets one must keep the others consistent.
     */
    private String days;
    private String leftDays;
    /**
     * isOpen is a String, not a boolean, so any truth test is a string comparison made by the
     * caller, and null means it was never set.
     */
    private String isOpen;
    private String rpId;
    /**
     * fee, total_amount, platform_fee and good_price are all text, so a value such as "12.50" must
     * be parsed by the caller before it is added or compared, and a value that is not numeric is
     * stored without complaint.
     */
    private String fee;
    private String state;
    private String startTime;
    /**
     * errorCode and errorMessage are ordinary fields like the rest; nothing ties them to state or
     * result, so callers set and check them on their own.
     */
    private String errorCode;
    private String errorMessage;

    /**
     * id is a String here, unlike the int id in RepairDetailInfo, so the two kinds of id can't be
     * compared without converting one.
     */
    private String id;
    private String mac_address;
    private String result;
    private String out_trade_no;
    private String send_pay_date;
    private String trade_no;
    private String buyer_logon_id;
    private String pay_time_end;
    private String platform_fee;
    private String pay_time_type;
    private String pay_type;
    private String good_no;
    private String good_price;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(String leftDays) {
        this.leftDays = leftDays;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getGood_size() {
        return good_size;
    }

    public void setGood_size(String good_size) {
        this.good_size = good_size;
    }

    public String getPay_time_should() {
        return pay_time_should;
    }

    public void setPay_time_should(String pay_time_should) {
        this.pay_time_should = pay_time_should;
    }

    public String getGood_type() {
        return good_type;
    }

    public void setGood_type(String good_type) {
        this.good_type = good_type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSend_pay_date() {
        return send_pay_date;
    }

    public void setSend_pay_date(String send_pay_date) {
        this.send_pay_date = send_pay_date;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * This setter stands apart from its getter, which is the last method in the class, but both
     * read and write the same out_trade_no field.
     */
    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getBuyer_logon_id() {
        return buyer_logon_id;
    }

    public void setBuyer_logon_id(String buyer_logon_id) {
        this.buyer_logon_id = buyer_logon_id;
    }

    public String getPay_time_end() {
        return pay_time_end;
    }

    public void setPay_time_end(String pay_time_end) {
        this.pay_time_end = pay_time_end;
    }

    public String getPlatform_fee() {
        return platform_fee;
    }

    public void setPlatform_fee(String platform_fee) {
        this.platform_fee = platform_fee;
    }

    public String getPay_time_type() {
        return pay_time_type;
    }

    public void setPay_time_type(String pay_time_type) {
        this.pay_time_type = pay_time_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getGood_no() {
        return good_no;
    }

    public void setGood_no(String good_no) {
        this.good_no = good_no;
    }

    public String getGood_price() {
        return good_price;
    }

    public void setGood_price(String good_price) {
        this.good_price = good_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
