/*
 * Holds one job-log record with an integer error code and a message, with a single DataBean under
 * Data. DataBean carries the record's text fields and a list of ComListBean entries. Each
 * ComListBean is one comment with its own id, user name, time and portrait_url. Every member is a
 * plain field with a getter and setter, with no checks or derived values, so whatever is set is
 * returned unchanged.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class JobLogDetailInfo {
    /**
     * Starts as null and stays null until setData is called. Unlike JobLogInfo, which holds a list
     * here, this class holds exactly one DataBean.
     */
    private DataBean Data;
    /**
     * The capitalized field names differ from the names JavaBeans introspection derives from
     * getErrorCode or getData (errorCode, data), so mapping by field and mapping by accessor see
     * different keys. An unset ErrorCode reads as 0.
     */
    private int ErrorCode;
    private String ErrorMessage;

    public DataBean getData() {
        return Data;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public static class DataBean {
        private String adminId;
        /**
         * Null until set, not an empty list. The getter returns the stored list itself, so changes
         * made through it show up in this object.
         */
        private List<ComListBean> comList;
        private String id;
        private String sendInfo;
        private String sendText;
        private String sendTime;
        private String title;
        private String userName;

        public String getAdminId() {
            return adminId;
        }

        public List<ComListBean> getComList() {
            return comList;
        }

        public String getId() {
            return id;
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

        public void setComList(List<ComListBean> comList) {
            this.comList = comList;
        }

        public void setId(String id) {
            this.id = id;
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

        /**
         * This is a static nested class, so comment entries can be built on their own, without a
         * DataBean instance, and then added to comList.
         */
        public static class ComListBean {
            private String commentAdminId;
            private String commentInfo;
            private String commentTime;
            /**
             * Kept as a plain string; nothing here checks it against the id of the enclosing
             * DataBean.
             */
            private String commentWorklogId;
            private String id;
            private String portrait_url;
            private String userName;

            public String getCommentAdminId() {
                return commentAdminId;
            }

            public String getCommentInfo() {
                return commentInfo;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public String getCommentWorklogId() {
                return commentWorklogId;
            }

            public String getId() {
                return id;
            }

            public String getPortrait_url() {
                return portrait_url;
            }

            public String getUserName() {
                return userName;
            }

            public void setCommentAdminId(String commentAdminId) {
                this.commentAdminId = commentAdminId;
            }

            public void setCommentInfo(String commentInfo) {
                this.commentInfo = commentInfo;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public void setCommentWorklogId(String commentWorklogId) {
                this.commentWorklogId = commentWorklogId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPortrait_url(String portrait_url) {
                this.portrait_url = portrait_url;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
