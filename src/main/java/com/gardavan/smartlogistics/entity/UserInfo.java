/*
 * Holds one person record as a Serializable bean made of many mutable fields with plain getters
 * and setters. Only the three image getters (getImgUrl, getImg_url, getPortrait_url) compute a
 * result: they prefix AppConfig.baseUrl to non-empty values that lack "http" and return everything
 * else as stored. Several groups of fields have similar names, yet each is a separate field with
 * its own accessors, and nothing copies values between them. Callers must therefore read the same
 * field the data was written to. Because instances can be serialized, the fixed serialVersionUID
 * and the field types matter whenever the class changes.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets previously serialized instances be read back after compatible
     * edits to the class. Changing this number makes those stored forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2385146642281204884L;
    private String admission_time;
    private String areaName;
    private String assistant;
    private String assistantPhone;
    private String bedId;
    /**
     * bedInfo, bedInfor, bedinfo and bedinformation are four independent fields. Setting one
     * leaves the other three null or unchanged.
     */
    private String bedInfo;
    private String bedInfor;
    private String bedName;
    private String bedinfo;
    private String bedinformation;
    private String birthday;
    /**
     * buildName and buildingName are separate fields. Neither falls back to the other when empty.
     */
    private String buildName;
    private String buildingName;
    private String campusName;
    private String checkinState;
    private String classInfo;
    /**
     * className, class_name, classInfo and classinfo are likewise separate, and nothing here
     * derives one from another.
     */
    private String className;
    private String class_code;
    private String class_name;
    private String classinfo;
    private String code;
    private String dormitorLeaderMobile;
    private String dormitorLeaderName;
    private String education;
    private String education_name;
    /**
     * Defaults to 0 when not set, so this field alone cannot tell a zero code apart from an absent
     * one.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * faculltyName and facultyName are distinct fields, each with its own getter and setter. Use
     * the spelling the data is written under.
     */
    private String faculltyName;
    private String facultyName;
    private String family_tel;
    private String floorNum;
    /**
     * List fields are held by reference and are null until set. getGoodInfoList and
     * getSelectedGoodInfoList hand back the stored lists themselves.
     */
    private List<GoodInfo> goodInfoList;
    private String grade;
    private String home_address;
    /**
     * id, studentId, s_id and minId are four unrelated fields here, and none is filled from
     * another.
     */
    private String id;
    private String id_card;
    /**
     * imgUrl and img_url are separate fields, but their getters apply the same prefix rule.
     */
    private String imgUrl;
    private String img_url;
    private String integral;
    private String is_special;

    private String majorName;
    private String marital_status;
    private String minId;
    /**
     * mobile and studentMobile hold their own values, and setting one does not update the other.
     */
    private String mobile;
    private String mzName;
    /**
     * name, stuName, studentName and s_name each keep an independent value with no fallback
     * between them.
     */
    private String name;
    private String nation_name;
    private String nationals;
    private String organizeName;
    private String origin;
    private String personnel_state;
    /**
     * politicalStatus, political_status and political_name are three separate fields with no link
     * between them.
     */
    private String politicalStatus;
    private String political_name;
    private String political_status;
    /**
     * Stored raw, and the prefix is added only when getPortrait_url reads it. Default Java
     * serialization writes this raw value, not the prefixed one.
     */
    private String portrait_url;
    /**
     * An int that reads 0 when never set, the same as user.
     */
    private int repairWorkerType;
    private String roomId;
    private String roomName;
    private String rxTime;
    /**
     * s_id, s_name and s_sex are stored and returned unchanged, apart from id, name and sex.
     */
    private String s_id;
    private String s_name;
    private String s_sex;
    /**
     * The only boolean field. It is read through isSelected and defaults to false.
     */
    private boolean selected;
    /**
     * Separate from goodInfoList, and nothing here keeps the selected list a subset of the full
     * list.
     */
    private List<GoodInfo> selectedGoodInfoList;
    private String sex;
    private String stuName;
    private String stuNo;
    private String studentId;
    private String studentMobile;
    private String studentName;
    /**
     * A plain String with ordinary accessors. Because the class is Serializable, this value is
     * part of any serialized form of the instance.
     */
    private String token;
    private String update_date;
    private int user;
    private String xlName;
    private String yxName;
    /**
     * Under JavaBeans naming, getZName and setZName expose a property called ZName, not zName,
     * because Introspector keeps the capital when the first two letters are both uppercase.
     * Mapping done by field still sees zName.
     */
    private String zName;
    private String zwName;

    public String getAdmission_time() {
        return this.admission_time;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getAssistant() {
        return this.assistant;
    }

    public String getAssistantPhone() {
        return this.assistantPhone;
    }

    public String getBedId() {
        return this.bedId;
    }

    public String getBedInfo() {
        return this.bedInfo;
    }

    public String getBedInfor() {
        return this.bedInfor;
    }

    public String getBedName() {
        return this.bedName;
    }

    public String getBedinfo() {
        return this.bedinfo;
    }

    public String getBedinformation() {
        return this.bedinformation;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getBuildName() {
        return this.buildName;
    }

    public String getBuildingName() {
        return this.buildingName;
    }

    public String getCampusName() {
        return this.campusName;
    }

    public String getCheckinState() {
        return this.checkinState;
    }

    public String getClassInfo() {
        return this.classInfo;
    }

    public String getClassName() {
        return this.className;
    }

    public String getClass_code() {
        return this.class_code;
    }

    public String getClass_name() {
        return this.class_name;
    }

    public String getClassinfo() {
        return this.classinfo;
    }

    public String getCode() {
        return this.code;
    }

    public String getDormitorLeaderMobile() {
        return this.dormitorLeaderMobile;
    }

    public String getDormitorLeaderName() {
        return this.dormitorLeaderName;
    }

    public String getEducation() {
        return this.education;
    }

    public String getEducation_name() {
        return this.education_name;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getFaculltyName() {
        return this.faculltyName;
    }

    public String getFacultyName() {
        return this.facultyName;
    }

    public String getFamily_tel() {
        return this.family_tel;
    }

    public String getFloorNum() {
        return this.floorNum;
    }

    public List<GoodInfo> getGoodInfoList() {
        return this.goodInfoList;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getHome_address() {
        return this.home_address;
    }

    public String getId() {
        return this.id;
    }

    public String getId_card() {
        return this.id_card;
    }

    public String getImgUrl() {
        // Only non-empty values without "http" get the prefix: "head/1.jpg" becomes
        // AppConfig.baseUrl + "head/1.jpg". The test is a substring match, so "http" anywhere in
        // the value leaves it unchanged.
        if (!TextUtils.isEmpty(this.imgUrl) && !this.imgUrl.contains("http")) {
            return AppConfig.baseUrl + this.imgUrl;
        }
        // Null and empty values fall through to here and come back as stored. SuperviseCommentInfo
        // differs, because it prefixes empty values too.
        return this.imgUrl;
    }

    public String getImg_url() {
        // Applies the same rule as getImgUrl, but to the img_url field only.
        if (!TextUtils.isEmpty(this.img_url) && !this.img_url.contains("http")) {
            return AppConfig.baseUrl + this.img_url;
        }
        return this.img_url;
    }

    public String getIntegral() {
        return this.integral;
    }

    public String getIs_special() {
        return this.is_special;
    }

    public String getMajorName() {
        return this.majorName;
    }

    public String getMarital_status() {
        return this.marital_status;
    }

    public String getMinId() {
        return this.minId;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getMzName() {
        return this.mzName;
    }

    public String getName() {
        return this.name;
    }

    public String getNation_name() {
        return this.nation_name;
    }

    public String getNationals() {
        return this.nationals;
    }

    public String getOrganizeName() {
        return this.organizeName;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getPersonnel_state() {
        return this.personnel_state;
    }

    public String getPoliticalStatus() {
        return this.politicalStatus;
    }

    public String getPolitical_name() {
        return this.political_name;
    }

    public String getPolitical_status() {
        return this.political_status;
    }

    public String getPortrait_url() {
        // Applies the same prefix rule again: a relative path gains AppConfig.baseUrl, while an
        // absolute URL or an empty value is returned as it is.
        if (!TextUtils.isEmpty(this.portrait_url) && !this.portrait_url.contains("http")) {
            return AppConfig.baseUrl + this.portrait_url;
        }
        return this.portrait_url;
    }

    public int getRepairWorkerType() {
        return this.repairWorkerType;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getRxTime() {
        return this.rxTime;
    }

    public String getS_id() {
        return this.s_id;
    }

    public String getS_name() {
        return this.s_name;
    }

    public String getS_sex() {
        return this.s_sex;
    }

    public List<GoodInfo> getSelectedGoodInfoList() {
        return this.selectedGoodInfoList;
    }

    public String getSex() {
        return this.sex;
    }

    public String getStuName() {
        return this.stuName;
    }

    public String getStuNo() {
        return this.stuNo;
    }

    public String getStudentId() {
        return this.studentId;
    }

    public String getStudentMobile() {
        return this.studentMobile;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public String getToken() {
        return this.token;
    }

    public String getUpdate_date() {
        return this.update_date;
    }

    /**
     * Returns 0 for an instance whose user was never set.
     */
    public int getUser() {
        return this.user;
    }

    public String getXlName() {
        return this.xlName;
    }

    public String getYxName() {
        return this.yxName;
    }

    public String getZName() {
        return this.zName;
    }

    public String getZwName() {
        return this.zwName;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAdmission_time(String admission_time) {
        this.admission_time = admission_time;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public void setAssistantPhone(String assistantPhone) {
        this.assistantPhone = assistantPhone;
    }

    public void setBedId(String bedId) {
        this.bedId = bedId;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public void setBedInfor(String bedInfor) {
        this.bedInfor = bedInfor;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public void setBedinformation(String bedinformation) {
        this.bedinformation = bedinformation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public void setCheckinState(String checkinState) {
        this.checkinState = checkinState;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setClassinfo(String classinfo) {
        this.classinfo = classinfo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDormitorLeaderMobile(String dormitorLeaderMobile) {
        this.dormitorLeaderMobile = dormitorLeaderMobile;
    }

    public void setDormitorLeaderName(String dormitorLeaderName) {
        this.dormitorLeaderName = dormitorLeaderName;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEducation_name(String education_name) {
        this.education_name = education_name;
    }

    /**
     * Overwrites the code without touching errorMessage, since the two are set independently.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFaculltyName(String faculltyName) {
        this.faculltyName = faculltyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public void setFamily_tel(String family_tel) {
        this.family_tel = family_tel;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public void setGoodInfoList(List<GoodInfo> goodInfoList) {
        this.goodInfoList = goodInfoList;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    /**
     * Stores the value as given. Calling setImgUrl(getImgUrl()) would store the prefixed form, and
     * whether a later read prefixes it again depends on whether AppConfig.baseUrl itself contains
     * "http".
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIs_special(String is_special) {
        this.is_special = is_special;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMzName(String mzName) {
        this.mzName = mzName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation_name(String nation_name) {
        this.nation_name = nation_name;
    }

    public void setNationals(String nationals) {
        this.nationals = nationals;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPersonnel_state(String personnel_state) {
        this.personnel_state = personnel_state;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public void setPolitical_name(String political_name) {
        this.political_name = political_name;
    }

    public void setPolitical_status(String political_status) {
        this.political_status = political_status;
    }

    /**
     * Stores the raw path. A caller passing a relative path gets the prefixed form back from
     * getPortrait_url.
     */
    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setRepairWorkerType(int repairWorkerType) {
        this.repairWorkerType = repairWorkerType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRxTime(String rxTime) {
        this.rxTime = rxTime;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setS_sex(String s_sex) {
        this.s_sex = s_sex;
    }

    /**
     * Sets the selection flag in place, without touching goodInfoList or selectedGoodInfoList.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedGoodInfoList(List<GoodInfo> selectedGoodInfoList) {
        this.selectedGoodInfoList = selectedGoodInfoList;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setStuNo(String stuNo) {
        this.stuNo = stuNo;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    /**
     * Accepts any int, with no range check.
     */
    public void setUser(int user) {
        this.user = user;
    }

    public void setXlName(String xlName) {
        this.xlName = xlName;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }

    /**
     * Stores into zName; the field's comment explains how its accessor names map to a property.
     */
    public void setZName(String zName) {
        this.zName = zName;
    }

    public void setZwName(String zwName) {
        this.zwName = zwName;
    }

    /**
     * A static accessor for the constant above. It returns the same value on every call and needs
     * no instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
