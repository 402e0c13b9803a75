/*
 * Wraps the reply for one sanitation check: a result code with its message, the check record, the
 * deduction items applied and the attached photos. Each part is set and read independently, so a
 * caller has to test errorCode and whether detail and both lists are null before using them.
 * errorCode reads 0 when never set.
 */
package com.gardavan.smartlogistics.entity;

import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import java.util.List;

/**
 * 卫生检查记录(详情)
 */
public class SanitationRecordDetailInfo {

    // 结果
    private int errorCode;
    // 错误信息
    private String errorMessage;

    // 登记信息
    private SanitationRecordInfo detail;

    // 扣分项目
    private List<DeductScoreInfo> listKfItem;

    // 卫生图片
    private List<MediaInfo> listPicture;

    public SanitationRecordInfo getDetail() {
        return detail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the stored list itself; it is not filtered or copied.
     */
    public List<DeductScoreInfo> getListKfItem() {
        return listKfItem;
    }

    public List<MediaInfo> getListPicture() {
        return listPicture;
    }

    public void setDetail(SanitationRecordInfo detail) {
        this.detail = detail;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setListKfItem(List<DeductScoreInfo> listKfItem) {
        this.listKfItem = listKfItem;
    }

    public void setListPicture(List<MediaInfo> listPicture) {
        this.listPicture = listPicture;
    }
}
