/*
 * Holds a list of job-log summaries with an integer error code and message. Each DataBean entry
 * pairs a log's text fields with three int counters and a portrait_url, all exposed through plain
 * getters and setters with no checks.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class JobLogInfo {

    private int ErrorCode;
    private String ErrorMessage;
    /**
     * A list here, where JobLogDetailInfo holds a single DataBean. It is null until setData is
     * called, so callers must tell a missing list from an empty one.
     */
    private List<DataBean> Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String adminId;
        /**
         * The three int fields countNum, readNum and readStatic default to 0 when never set, so an
         * unset counter cannot be told apart from a real zero.
         */
        private int countNum;
        private String id;
        /**
         * Stored as given. Unlike NotifyInfo's image getters, getPortrait_url adds no base URL to
         * a relative path.
         */
        private String portrait_url;
        private int readNum;
        private int readStatic;
        private String sendInfo;
        private String sendText;
        /**
         * Times are kept as raw strings, so any sorting or comparison on them is by text unless
         * they are parsed first.
         */
        private String sendTime;
        private String title;
        private String userName;

        public String getAdminId() {
            return adminId;
        }

        public int getCountNum() {
            return countNum;
        }

        public String getId() {
            return id;
        }

        public String getPortrait_url() {
            return portrait_url;
        }

        public int getReadNum() {
            return readNum;
        }

        public int getReadStatic() {
            return readStatic;
        }

        public String getSendInfo() {
            return sendInfo;
        }

        public String getSendText() {
            return sendText;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getTitle() {
            return title;
        }

        public String getUserName() {
            return userName;
        }

        public void setAdminId(String adminId) {
            this.adminId = adminId;
        }

        public void setCountNum(int countNum) {
            this.countNum = countNum;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPortrait_url(String portrait_url) {
            this.portrait_url = portrait_url;
        }

        public void setReadNum(int readNum) {
            this.readNum = readNum;
        }

        public void setReadStatic(int readStatic) {
            this.readStatic = readStatic;
        }

        public void setSendInfo(String sendInfo) {
            this.sendInfo = sendInfo;
        }

        public void setSendText(String sendText) {
            this.sendText = sendText;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
