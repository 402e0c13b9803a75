/*
 * Holds one person's record: ids, number, name, organisation, card id, a type, who updated it and
 * when it was created. The class is Serializable, so the whole record can be passed in an Intent
 * or a Bundle.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class JalreTecStateInfo implements Serializable {
    private String userId;
    private String userNum;
    private String userName;
    private String orgName;
    private String cardId;
    /**
     * The type is a String, so any code that tests it must compare text rather than numbers.
     */
    private String type;
    /**
     * The field and its accessors all spell the name updateby in lower case, so a mapper that
     * matches names by field or by getter expects exactly that key.
     */
    private String updateby;
    /**
     * The creation date stays a raw String and is never parsed here.
     */
    private String createDate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateby() {
        return updateby;
    }

    public void setUpdateby(String updateby) {
        this.updateby = updateby;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
