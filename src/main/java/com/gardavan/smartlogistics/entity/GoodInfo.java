/*
 * Holds one stock entry: String descriptive fields, two int counters and a selection flag, with
 * plain accessors except getPrice and equals. getPrice substitutes "0" for a null or empty price.
 * equals treats two instances as the same entry when houseId and id both match, ignoring count,
 * remainNum, selected and every other field. The class is Serializable.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 商品详情及数量
 */

public class GoodInfo implements Serializable {

    private String assetsId;
    private String assetsName;
    private String bigName;
    private String createDate;
    private String houseId;
    private String houseName;
    private String id;
    private String inUser;
    private String li_no;
    private String littleName;
    private String modifyDate;
    private String name;
    private String number;
    private String outPrice;
    private String price;
    private String remarks;
    private String s_model;

    // 库存数量
    private int remainNum;
    // 需求数量，可编辑。
    private int count;
    // 是否选择
    private boolean selected;

    public String getAssetsId() {
        return assetsId;
    }

    public String getAssetsName() {
        return assetsName;
    }

    public String getBigName() {
        return bigName;
    }

    public int getCount() {
        return count;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getId() {
        return id;
    }

    public String getInUser() {
        return inUser;
    }

    public String getLi_no() {
        return li_no;
    }

    public String getLittleName() {
        return littleName;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOutPrice() {
        return outPrice;
    }

    public String getPrice() {
        // Null and "" both map to "0", so a record built without setPrice reads "0" while the
        // stored field stays null. Other text, including spaces or non-numbers, passes through
        // unchanged.
        return TextUtils.isEmpty(price) ? "0" : price;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getS_model() {
        return s_model;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAssetsId(String assetsId) {
        this.assetsId = assetsId;
    }

    public void setAssetsName(String assetsName) {
        this.assetsName = assetsName;
    }

    public void setBigName(String bigName) {
        this.bigName = bigName;
    }

    /**
     * count and remainNum are primitive ints that start at 0 and are unrelated in code. This
     * setter accepts any int, including negatives or a value above remainNum, so any bound must be
     * enforced by the caller.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInUser(String inUser) {
        this.inUser = inUser;
    }

    public void setLi_no(String li_no) {
        this.li_no = li_no;
    }

    public void setLittleName(String littleName) {
        this.littleName = littleName;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOutPrice(String outPrice) {
        this.outPrice = outPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setS_model(String s_model) {
        this.s_model = s_model;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 根据仓库编号和id判断是否是同一商品
     *
     * @param obj 其他对象
     * @return 是否是同一商品
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GoodInfo) {
            GoodInfo goodInfo = (GoodInfo) obj;
            // TextUtils.equals is null-safe, so two entries whose houseId values are both null
            // still match on that part. For example, houseId "H1", id "7" with count 2 equals
            // houseId "H1", id "7" with count 5. This lets List.contains or indexOf find an entry
            // whatever its edited count.
            return TextUtils.equals(houseId, goodInfo.houseId)
                    && TextUtils.equals(id, goodInfo.id);
        }
        // Reached only for an argument that is not a GoodInfo, where Object.equals compares
        // identity and so returns false, including for null.
        return super.equals(obj);
    }
}
