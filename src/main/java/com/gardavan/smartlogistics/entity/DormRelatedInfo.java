/*
 * Holds one dormitory-related record as a flat, mutable bean: many String fields, a FlowInfo list,
 * two int fields and a boolean flag, each with its own getter/setter pair. Almost every accessor
 * only stores or returns its field unchanged, so a value reads back exactly as it was set and is
 * null until then. The exception is getImg_url, which turns a stored relative image path into a
 * full address by prefixing AppConfig.baseUrl each time it is read. Field declarations are spread
 * in blocks between the accessors; Java resolves them regardless of position, and no accessor
 * depends on another having been called first.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

import java.util.List;

/**
 * 宿舍相关
 */
public class DormRelatedInfo {

    /**
     * No String field has a constructor or initializer default, so each getter in this class
     * returns null until its matching setter has run.
     */
    private String update_user;

    /**
     * Separate from the camel-case bedInfo field declared further down. Setting one leaves the
     * other unchanged, and getBedinfo/setBedinfo touch only this field.
     */
    private String bedinfo;

    /**
     * Independent of the sex field. Neither accessor pair reads or falls back on the other, so the
     * two can hold different values.
     */
    private String s_sex;

    /**
     * Kept as a String rather than a boolean. No method in this class reads it, so a record is
     * handled the same way by every accessor whatever the flag holds.
     */
    private String del_flag;

    private String class_code;

    private String class_name;

    /**
     * Every date and time in this class is a String: admission_time, update_date, create_date,
     * applyTime, outTime, passTime, endTime and the rest. Nothing here parses, formats or compares
     * them, so their layout is whatever the setter was given.
     */
    private String admission_time;

    /**
     * Returned exactly as stored. Unlike img_url, its getter adds no base address, so a relative
     * path stays relative.
     */
    private String imageUrl;

    private String bedName;

    private String buildingName;

    private String bjName;

    private String tsType;

    /**
     * One of several identifier-like fields (s_id, sId, stuId, studentId, id). Each has its own
     * storage and accessors, and nothing in this class keeps them in step.
     */
    private String s_id;

    private String bedHold;

    private String inputUser;

    private String backId;

    private String type;

    private String update_date;

    private String bresource;

    private String facultyId;

    private String sId;

    /**
     * Held as a String, not a boolean, so any yes/no reading of it is left to the callers that
     * compare its text.
     */
    private String isapply;

    /**
     * One of several phone-like fields (family_tel, mobile, studentMobile, parentMobile,
     * letMobile, assistantPhone). Each is stored on its own, and none is copied into another.
     */
    private String family_tel;

    private String reason;

    private String checkIn;

    private String outTime;

    private String s_name;

    private String img_url;

    /**
     * Id and name pairs such as yxId with yxName, or facultyId with facultyName, are stored
     * independently. No accessor derives a name from an id or the reverse.
     */
    private String yxId;

    private String stuId;

    private String applyName;

    private String applyResource;

    private String sex;

    private String proceId;

    private String backType;

    private String holidayType;

    private String applyTime;

    private String create_date;

    private String delayReason;

    /**
     * Holds whatever List reference the setter was given. The getter returns that same object, so
     * changes a caller makes through it show up for every other holder. It is null until set, so
     * callers must check before iterating.
     */
    private List<FlowInfo> flowData;

    /**
     * Returned raw, like imageUrl; only img_url gets a base address added on read.
     */
    private String portrait_url;

    private String yxName;

    private String roomName;

    /**
     * Independent of s_name and applyName; each name field has its own storage and accessors.
     */
    private String studentName;


    public String getUpdate_user() {
        return update_user;
    }

    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    public String getBedinfo() {
        return bedinfo;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public String getS_sex() {
        return s_sex;
    }

    public void setS_sex(String s_sex) {
        this.s_sex = s_sex;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getClass_code() {
        return class_code;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getAdmission_time() {
        return admission_time;
    }

    public void setAdmission_time(String admission_time) {
        this.admission_time = admission_time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBjName() {
        return bjName;
    }

    public void setBjName(String bjName) {
        this.bjName = bjName;
    }

    public String getTsType() {
        return tsType;
    }

    public void setTsType(String tsType) {
        this.tsType = tsType;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getBedHold() {
        return bedHold;
    }

    public void setBedHold(String bedHold) {
        this.bedHold = bedHold;
    }

    public String getInputUser() {
        return inputUser;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public String getBackId() {
        return backId;
    }

    public void setBackId(String backId) {
        this.backId = backId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getBresource() {
        return bresource;
    }

    public void setBresource(String bresource) {
        this.bresource = bresource;
    }

    public String getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(String facultyId) {
        this.facultyId = facultyId;
    }

    /**
     * The accessors keep the lower-case s (getsId/setsId), so they form a different pair from
     * getS_id/setS_id, which serve s_id. Renaming either pair would change which field a
     * property-based caller reaches.
     */
    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getIsapply() {
        return isapply;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public String getFamily_tel() {
        return family_tel;
    }

    public void setFamily_tel(String family_tel) {
        this.family_tel = family_tel;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    /**
     * Builds the returned address on every call and never changes the stored value. Null, empty,
     * and any value containing "http" come back unchanged. Any other value gets AppConfig.baseUrl,
     * read at call time, put in front. The literal segment "buildsx" is inserted between them only
     * when the stored path does not already contain it.
     */
    public String getImg_url() {
        // TextUtils.isEmpty is true for both null and "", so this guard also keeps contains() from
        // being called on null. The "http" test uses contains rather than startsWith, so a
        // relative path with "http" anywhere inside it is also passed through as is.
        if(!TextUtils.isEmpty(img_url)&&!img_url.contains("http")){
            if(!img_url.contains("buildsx")){
                // Example: a stored "/upload/a.jpg" gives baseUrl + "buildsx" + "/upload/a.jpg".
                // The three pieces are joined with no separator added, so any slash has to come
                // from baseUrl or from the stored path.
                return AppConfig.baseUrl + "buildsx" +img_url;
            }else {
                // Example: a stored "buildsx/upload/a.jpg" already carries the segment, so the
                // result is baseUrl + "buildsx/upload/a.jpg" and the segment is not doubled.
                return AppConfig.baseUrl +img_url;
            }
        }
        // Reached only when the value is null, empty, or contains "http" somewhere.
        return img_url;
    }

    /**
     * Stores the raw value; prefixing happens only in the getter. For a relative path, getImg_url
     * therefore does not return what was passed here.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getYxId() {
        return yxId;
    }

    public void setYxId(String yxId) {
        this.yxId = yxId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyResource() {
        return applyResource;
    }

    public void setApplyResource(String applyResource) {
        this.applyResource = applyResource;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProceId() {
        return proceId;
    }

    public void setProceId(String proceId) {
        this.proceId = proceId;
    }

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    public String getHolidayType() {
        return holidayType;
    }

    public void setHolidayType(String holidayType) {
        this.holidayType = holidayType;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDelayReason() {
        return delayReason;
    }

    public void setDelayReason(String delayReason) {
        this.delayReason = delayReason;
    }

    public List<FlowInfo> getFlowData() {
        return flowData;
    }

    public void setFlowData(List<FlowInfo> flowData) {
        this.flowData = flowData;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public String getYxName() {
        return yxName;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    /**
     * Sits next to facultyId in meaning but is stored separately; setting one does not set the
     * other.
     */
    private String facultyName;

    /**
     * Read and written only through getState/setState further down. No method in this class
     * interprets its value.
     */
    private String state;

    public String getDlaId() {
        return dlaId;
    }

    public void setDlaId(String dlaId) {
        this.dlaId = dlaId;
    }

    public String getDqBed() {
        return dqBed;
    }

    public void setDqBed(String dqBed) {
        this.dqBed = dqBed;
    }

    public String getYtBed() {
        return ytBed;
    }

    public void setYtBed(String ytBed) {
        this.ytBed = ytBed;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    /**
     * Each of these String fields is a pass-through value with its accessor pair nearby. The class
     * checks no format and does not link them to one another.
     */
    private String dlaId;
    private String dqBed;
    private String ytBed;
    private String spId;
    private String rpId;

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getOapId() {
        return oapId;
    }

    public void setOapId(String oapId) {
        this.oapId = oapId;
    }

    private String oapId;

    public String getEgaId() {
        return egaId;
    }

    public void setEgaId(String egaId) {
        this.egaId = egaId;
    }

    private String egaId;

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    /**
     * Separate from nation_name declared lower down. getNationName and getNation_name each return
     * only their own field, so the two can differ.
     */
    private String nationName;
    private String origin;
    private String education;
    /**
     * Another identifier-like field, independent of s_id, sId, stuId and studentId.
     */
    private String id;
    private String remark;
    private String studentMobile;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssistant() {
        return assistant;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public String getAssistantCode() {
        return assistantCode;
    }

    public void setAssistantCode(String assistantCode) {
        this.assistantCode = assistantCode;
    }

    public String getAssistantPhone() {
        return assistantPhone;
    }

    public void setAssistantPhone(String assistantPhone) {
        this.assistantPhone = assistantPhone;
    }

    /**
     * Three independent Strings with plain accessors above. Setting the code does not fill in the
     * name or phone.
     */
    private String assistant;
    private String assistantCode;
    private String assistantPhone;

    public String getLetName() {
        return letName;
    }

    public void setLetName(String letName) {
        this.letName = letName;
    }

    public String getLetMobile() {
        return letMobile;
    }

    public void setLetMobile(String letMobile) {
        this.letMobile = letMobile;
    }

    /**
     * Plain pass-through pair; neither value is checked or derived from the other.
     */
    private String letName;
    private String letMobile;

    public String getSendKey() {
        return sendKey;
    }

    public void setSendKey(String sendKey) {
        this.sendKey = sendKey;
    }

    public String getGetKey() {
        return getKey;
    }

    public void setGetKey(String getKey) {
        this.getKey = getKey;
    }

    /**
     * Stored and returned as given. The getter for getKey is named getGetKey because the property
     * itself begins with "get".
     */
    private String sendKey;
    private String getKey;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    /**
     * Snake-case field with a plain accessor pair; nothing in the class reads it.
     */
    private String marital_status;

    public String getAreaAddress() {
        return areaAddress;
    }

    public void setAreaAddress(String areaAddress) {
        this.areaAddress = areaAddress;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    public String getAskleave() {
        return askleave;
    }

    public void setAskleave(String askleave) {
        this.askleave = askleave;
    }

    public String getZyName() {
        return zyName;
    }

    public void setZyName(String zyName) {
        this.zyName = zyName;
    }

    public String getInventorymark() {
        return inventorymark;
    }

    public void setInventorymark(String inventorymark) {
        this.inventorymark = inventorymark;
    }

    public String getInventoryimg() {
        return inventoryimg;
    }

    public void setInventoryimg(String inventoryimg) {
        this.inventoryimg = inventoryimg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLastStep() {
        return lastStep;
    }

    public void setLastStep(String lastStep) {
        this.lastStep = lastStep;
    }

    /**
     * Like state, held only as text; no method here moves it from one value to another.
     */
    private String lastStep;
    private String ideaContent;
    private String askleave;
    /**
     * Counterpart of bedinfo. getBedInfo/setBedInfo reach only this field, and
     * getBedinfo/setBedinfo reach only the other.
     */
    private String bedInfo;
    private String zyName;
    /**
     * Yet another identifier-like field, distinct from stuId and s_id; no accessor copies between
     * them.
     */
    private String studentId;
    /**
     * inventorymark and inventoryimg are separate Strings. Unlike img_url, inventoryimg gets no
     * base address on read.
     */
    private String inventorymark;
    private String inventoryimg;
    private String houseAddress;
    private String areaAddress;

    public String getNationName() {
        return nationName;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public String getBedInfo() {
        return bedInfo;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public String getIdeaContent() {
        return ideaContent;
    }

    public void setIdeaContent(String ideaContent) {
        this.ideaContent = ideaContent;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * Primitive boolean, so it starts false rather than null. isSelected/setSelected are its only
     * accessors, and nothing else in the class reads it.
     */
    private boolean selected;

    private String wantBed;
    private String targetBed;
    private String yhtsTypeName;
    /**
     * fujianUrl and attachUrl are two distinct fields, both returned raw. Only img_url is expanded
     * with a base address.
     */
    private String fujianUrl;
    private String attachUrl;
    private String nationals;
    /**
     * Held as a String, so any permission-style reading of it is left to callers.
     */
    private String allow;

    private String passTime;

    /**
     * personalitems and publicgoods are stored apart from personalitemsName and publicgoodsName.
     * Setting one does not fill its Name counterpart.
     */
    private String personalitems;
    private String publicgoods;
    private String outResource;
    private String birthday;
    /**
     * Kept as a plain String and returned unchanged by getPassword; the class applies no
     * transformation to it.
     */
    private String password;

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public String getFujianUrl() {
        return fujianUrl;
    }

    public void setFujianUrl(String fujianUrl) {
        this.fujianUrl = fujianUrl;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getNationals() {
        return nationals;
    }

    public void setNationals(String nationals) {
        this.nationals = nationals;
    }

    public String getYhtsTypeName() {
        return yhtsTypeName;
    }

    public void setYhtsTypeName(String yhtsTypeName) {
        this.yhtsTypeName = yhtsTypeName;
    }

    public String getTargetBed() {
        return targetBed;
    }

    public void setTargetBed(String targetBed) {
        this.targetBed = targetBed;
    }

    public String getWantBed() {
        return wantBed;
    }

    public void setWantBed(String wantBed) {
        this.wantBed = wantBed;
    }

    public String getMinuteAddress() {
        return minuteAddress;
    }

    public void setMinuteAddress(String minuteAddress) {
        this.minuteAddress = minuteAddress;
    }

    public String getHome_address() {
        return home_address;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }


    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public String getPolitical_status() {
        return political_status;
    }

    public void setPolitical_status(String political_status) {
        this.political_status = political_status;
    }

    public String getPublicgoodsName() {
        return publicgoodsName;
    }

    public void setPublicgoodsName(String publicgoodsName) {
        this.publicgoodsName = publicgoodsName;
    }

    public String getPersonalitemsName() {
        return personalitemsName;
    }

    public void setPersonalitemsName(String personalitemsName) {
        this.personalitemsName = personalitemsName;
    }

    public String getStudentMobile() {
        return studentMobile;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }



    public String getSfzx() {
        return sfzx;
    }

    public void setSfzx(String sfzx) {
        this.sfzx = sfzx;
    }

    public String getOutResource() {
        return outResource;
    }

    public void setOutResource(String outResource) {
        this.outResource = outResource;
    }

    public String getNation_name() {
        return nation_name;
    }

    public void setNation_name(String nation_name) {
        this.nation_name = nation_name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getPassTime() {
        return passTime;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public String getPersonalitems() {
        return personalitems;
    }

    public void setPersonalitems(String personalitems) {
        this.personalitems = personalitems;
    }

    public String getPublicgoods() {
        return publicgoods;
    }

    public void setPublicgoods(String publicgoods) {
        this.publicgoods = publicgoods;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    /**
     * Stored and returned without interpretation, like the other short-named fields.
     */
    private String sfzx;
    private String  nation_name;
    private String grade;
    private String outType;
    /**
     * Kept as text, so any leading zeros or letters in the value are preserved exactly as set.
     */
    private String id_card;

    /**
     * Another plain String; this class does no decoding or prefixing on it.
     */
    private String imgblob;
    private String mobile;
    private String email;
    private String parentName;
    private String parentMobile;
    private String political_status;

    public String getImgblob() {
        return imgblob;
    }

    public void setImgblob(String imgblob) {
        this.imgblob = imgblob;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Another image-related value returned exactly as stored, unlike img_url.
     */
    private String stuImg;

    public String getStuImg() {
        return stuImg;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Primitive int, so it reads 0 until set. The class attaches no meaning to any particular
     * value.
     */
    private int modelType;

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * Also an int that defaults to 0. setMark accepts any int with no range check.
     */
    private int mark;

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    private String source;

    private String endTime;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    /**
     * The address fields (minuteAddress, home_address, areaAddress, houseAddress) are separate
     * values; no getter joins them into one string.
     */
    private String minuteAddress;
    private String home_address;
    private String personalitemsName;
    private String publicgoodsName;

    /**
     * A date kept as a String, with no parsing here, like the other date fields.
     */
    private String yhzDate;

    public String getYhzDate() {
        return yhzDate;
    }

    public void setYhzDate(String yhzDate) {
        this.yhzDate = yhzDate;
    }

    public String getHrId() {
        return hrId;
    }

    public void setHrId(String hrId) {
        this.hrId = hrId;
    }

    /**
     * Plain identifier String with accessors just above; it is independent of the other id fields.
     */
    private String hrId;

    /**
     * Each of these is held as a single String. The class does not split it into a list, so any
     * multi-value layout is up to the code that sets and reads it.
     */
    private String goodIds;
    private String goodImgs;
    private String graduateDate;
    private String majorName;
    /**
     * Kept as a String, so no numeric conversion or range check happens here.
     */
    private String personalSelectRoomNum;
    private String practiceDate;
    private String schoolSystem;

    public String getGoodIds() {
        return goodIds;
    }

    public void setGoodIds(String goodIds) {
        this.goodIds = goodIds;
    }

    public String getGoodImgs() {
        return goodImgs;
    }

    public void setGoodImgs(String goodImgs) {
        this.goodImgs = goodImgs;
    }

    public String getGraduateDate() {
        return graduateDate;
    }

    public void setGraduateDate(String graduateDate) {
        this.graduateDate = graduateDate;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getPersonalSelectRoomNum() {
        return personalSelectRoomNum;
    }

    public void setPersonalSelectRoomNum(String personalSelectRoomNum) {
        this.personalSelectRoomNum = personalSelectRoomNum;
    }

    public String getPracticeDate() {
        return practiceDate;
    }

    public void setPracticeDate(String practiceDate) {
        this.practiceDate = practiceDate;
    }

    public String getSchoolSystem() {
        return schoolSystem;
    }

    public void setSchoolSystem(String schoolSystem) {
        this.schoolSystem = schoolSystem;
    }

}
