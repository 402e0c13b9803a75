/*
 * Holds one order record as a mutable bean: plain fields paired with getters and setters, with no
 * logic, checks or conversions between them. Most values, counts, amounts and times included, are
 * kept as String, so callers must do any parsing or formatting. Nested objects and lists
 * (SuiteInfo, SuiteOrderDetailInfo, FlowInfo, PayInfo) are held by reference, so changes made
 * through a returned list or object show up in this order.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class SuiteOrderInfo {

    /**
     * Null until setAdList is called. getAdList returns this same list instance rather than a
     * copy, so callers that add or remove items change the order's own list.
     */
    private List<FlowInfo> adList;
    private String agreementUrl;
    private String applyTime;
    private String bedId;
    /**
     * Stored as text, not a number. A caller summing or comparing days must parse it and handle
     * null, empty or non-numeric text itself.
     */
    private String days;
    /**
     * Like feeAll and payCount, kept as a String, so no rounding or validation happens here. The
     * value read back is exactly the text that was set.
     */
    private String deposit;
    /**
     * endTime and endTimes are separate fields with their own accessors, and setting one leaves
     * the other unchanged.
     */
    private String endTime;
    private String endTimes;
    private String feeAll;
    private String feeUnit;
    /**
     * A single SuiteInfo held by reference. It is independent of the entries in sbList, and
     * nothing here keeps the two in step.
     */
    private SuiteInfo hsr;
    private String id;
    private String inputUser;
    /**
     * A String, not a boolean, so any flag test must compare the text itself.
     */
    private String isapply;
    /**
     * The only primitive field, so an instance that was never given a value reports 0 rather than
     * null.
     */
    private int leftSelectNum;
    private List<PayInfo> orders;
    private String passTime;
    private String payCount;
    private String payType;
    private String prNumber;
    private String proceId;
    private String resource;
    private String roomInfo;
    /**
     * A nested SuiteOrderDetailInfo kept by reference. getRoomapply returns the same object, so
     * edits made through it change this order.
     */
    private SuiteOrderDetailInfo roomapply;
    private String rpNumber;
    private String s_name;
    private List<SuiteInfo> sbList;
    private String startTime;
    private String studentId;

    public List<FlowInfo> getAdList() {
        return this.adList;
    }

    public String getAgreementUrl() {
        return this.agreementUrl;
    }

    public String getApplyTime() {
        return this.applyTime;
    }

    public String getBedId() {
        return this.bedId;
    }

    public String getDays() {
        return this.days;
    }

    public String getDeposit() {
        return this.deposit;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getEndTimes() {
        return this.endTimes;
    }

    public String getFeeAll() {
        return this.feeAll;
    }

    public String getFeeUnit() {
        return this.feeUnit;
    }

    public SuiteInfo getHsr() {
        return this.hsr;
    }

    public String getId() {
        return this.id;
    }

    public String getInputUser() {
        return this.inputUser;
    }

    public String getIsapply() {
        return this.isapply;
    }

    public int getLeftSelectNum() {
        return this.leftSelectNum;
    }

    public List<PayInfo> getOrders() {
        return this.orders;
    }

    public String getPassTime() {
        return this.passTime;
    }

    public String getPayCount() {
        return this.payCount;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getPrNumber() {
        return this.prNumber;
    }

    public String getProceId() {
        return this.proceId;
    }

    public String getResource() {
        return this.resource;
    }

    public String getRoomInfo() {
        return this.roomInfo;
    }

    public SuiteOrderDetailInfo getRoomapply() {
        return this.roomapply;
    }

    public String getRpNumber() {
        return this.rpNumber;
    }

    public String getS_name() {
        return this.s_name;
    }

    public List<SuiteInfo> getSbList() {
        return this.sbList;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getStudentId() {
        return this.studentId;
    }

    public void setAdList(List<FlowInfo> adList) {
        this.adList = adList;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setBedId(String bedId) {
        this.bedId = bedId;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimes(String endTimes) {
        this.endTimes = endTimes;
    }

    public void setFeeAll(String feeAll) {
        this.feeAll = feeAll;
    }

    public void setFeeUnit(String feeUnit) {
        this.feeUnit = feeUnit;
    }

    public void setHsr(SuiteInfo hsr) {
        this.hsr = hsr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public void setLeftSelectNum(int leftSelectNum) {
        this.leftSelectNum = leftSelectNum;
    }

    /**
     * Stores the given list reference as it is, null included, and takes no defensive copy.
     */
    public void setOrders(List<PayInfo> orders) {
        this.orders = orders;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrNumber(String prNumber) {
        this.prNumber = prNumber;
    }

    public void setProceId(String proceId) {
        this.proceId = proceId;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setRoomapply(SuiteOrderDetailInfo roomapply) {
        this.roomapply = roomapply;
    }

    public void setRpNumber(String rpNumber) {
        this.rpNumber = rpNumber;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    /**
     * setSbList stores the caller's list itself, so later changes the caller makes to that list
     * are visible through getSbList.
     */
    public void setSbList(List<SuiteInfo> sbList) {
        this.sbList = sbList;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Like every setter here, it accepts null or empty text without complaint.
     */
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
