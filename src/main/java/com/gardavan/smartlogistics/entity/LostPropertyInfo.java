/*
 * Holds one lost-property entry and lets it travel between Android components as a Parcelable. The
 * entry includes contact details, place, an image resource id, a list of MediaInfo images and a
 * selection flag. writeToParcel writes all fifteen fields in a fixed order, and the Parcel
 * constructor reads them back in that same order; CREATOR calls that constructor when the object
 * is rebuilt. Adding, removing or reordering a field must be done in both places at once, or every
 * later value is read into the wrong field.
 */
package com.gardavan.smartlogistics.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import java.util.List;

public class LostPropertyInfo implements Parcelable {
    private String name;                // 物品名称
    private int imageResId;             // 物品图片
    private String contactPerson;       // 联系人姓名
    private String id;
    private String place;
    private String lostUserId;
    private String title;
    private String type;
    private String contactPhone;        // 联系电话
    private String goodsDescription;
    private String createDate;          // 创建日期
    private List<MediaInfo> imgList;
    private String imgUrl;
    private String contactAddress;
    /**
     * Included in the parcel, so the selected state survives a write and read round trip.
     */
    private boolean selected;

    /**
     * Leaves every field at its default: null strings and list, imageResId 0, selected false.
     */
    public LostPropertyInfo() {

    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public String getId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }

    public List<MediaInfo> getImgList() {
        return imgList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLostUserId() {
        return lostUserId;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setImgList(List<MediaInfo> imgList) {
        this.imgList = imgList;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLostUserId(String lostUserId) {
        this.lostUserId = lostUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor or other special object that would
        // need flagging.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.imageResId);
        dest.writeString(this.contactPerson);
        dest.writeString(this.id);
        dest.writeString(this.place);
        dest.writeString(this.lostUserId);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.contactPhone);
        dest.writeString(this.goodsDescription);
        dest.writeString(this.createDate);
        // writeTypedList writes each MediaInfo through its own writeToParcel. A null list is
        // written as a marker and read back as null rather than as an empty list.
        dest.writeTypedList(this.imgList);
        dest.writeString(this.imgUrl);
        dest.writeString(this.contactAddress);
        // The flag goes in as one byte, 1 for true and 0 for false. The constructor maps any
        // nonzero byte back to true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two reads, say name and
     * imageResId, puts values into the wrong fields and misaligns every read after them.
     */
    public LostPropertyInfo(Parcel in) {
        this.name = in.readString();
        this.imageResId = in.readInt();
        this.contactPerson = in.readString();
        this.id = in.readString();
        this.place = in.readString();
        this.lostUserId = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.contactPhone = in.readString();
        this.goodsDescription = in.readString();
        this.createDate = in.readString();
        // Needs MediaInfo.CREATOR to rebuild each image entry, matching the writeTypedList call on
        // the writing side.
        this.imgList = in.createTypedArrayList(MediaInfo.CREATOR);
        this.imgUrl = in.readString();
        this.contactAddress = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<LostPropertyInfo> CREATOR = new Parcelable.Creator<LostPropertyInfo>() {
        @Override
        public LostPropertyInfo createFromParcel(Parcel source) {
            return new LostPropertyInfo(source);
        }

        @Override
        public LostPropertyInfo[] newArray(int size) {
            return new LostPropertyInfo[size];
        }
    };
}
