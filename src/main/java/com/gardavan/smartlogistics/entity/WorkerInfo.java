/*
 * A serializable holder for one worker record: identity, login, contact, personnel, date and image
 * fields are kept as Strings, two counters as ints, and a selection flag as a boolean. Each field
 * has a plain getter and setter that store and return the value as given, with no parsing,
 * validation or conversion. Date-like values stay in whatever text form they were set with.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so Java serialization derives one from the class
 * shape; adding, removing or retyping a field changes it and breaks reading instances written
 * before the change.
 */
public class WorkerInfo implements Serializable{
    /**
     * Every String field stays null until its setter is called, so callers must handle null for
     * any field the data source did not supply.
     */
    private String id;
    private String code;
    /**
     * The password is not transient, so it is written along with the rest of the object whenever
     * an instance is serialized, and its getter returns it unchanged.
     */
    private String password;
    private String name;
    private String telephone;
    private String state;
    private String title;
    private String position;
    private String company;
    private String personnelId;

    /**
     * The fields from here on mix snake_case and camelCase, and the getter and setter names copy
     * each field name exactly, so renaming a field means renaming its accessor pair too.
     */
    private String personnel_state;
    private String sex;
    private String nationals;
    private String id_card;
    private String marital_state;
    private String education;
    /**
     * The birthday, entry_date, createDate and modifyDate values are Strings; nothing in this
     * class checks their format or compares them as dates.
     */
    private String birthday;
    private String entry_date;
    private String photo;
    private String createDate;
    private String modifyDate;

    private String portrait_url;
    /**
     * This field name starts with a capital letter, unlike the others; its setter parameter is
     * lowercase, which is why that setter assigns the field without this.
     */
    private String Lservice_management_id;
    private String serviceTypeId;
    private String personnelName;
    private String address;
    private String remarks;
    /**
     * The int counters default to 0 rather than null, so an unset count cannot be told apart from
     * a real zero.
     */
    private int repair_time;
    private int lre_count;
    /**
     * The flag starts false; setChecked is the only method in this class that changes it.
     */
    private boolean checked = false;


    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCode() {
        return code;
    }

    public String getCompany() {
        return company;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEducation() {
        return education;
    }

    public String getEntry_date() {
        return entry_date;
    }

    public String getId() {
        return id;
    }

    public String getId_card() {
        return id_card;
    }

    public int getLre_count() {
        return lre_count;
    }

    public String getLservice_management_id() {
        return Lservice_management_id;
    }

    public String getMarital_state() {
        return marital_state;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getName() {
        return name;
    }

    public String getNationals() {
        return nationals;
    }

    public String getPassword() {
        return password;
    }

    public String getPersonnelId() {
        return personnelId;
    }

    public String getPersonnelName() {
        return personnelName;
    }

    public String getPersonnel_state() {
        return personnel_state;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public String getPosition() {
        return position;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getRepair_time() {
        return repair_time;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The boolean flag uses the is-prefix getter form, while every other field uses get.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEntry_date(String entry_date) {
        this.entry_date = entry_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setLre_count(int lre_count) {
        this.lre_count = lre_count;
    }

    public void setLservice_management_id(String lservice_management_id) {
        // The assignment works without this because the parameter name differs from the field only
        // in the case of its first letter; renaming the parameter to match the field would make
        // this line assign the parameter to itself.
        Lservice_management_id = lservice_management_id;
    }

    public void setMarital_state(String marital_state) {
        this.marital_state = marital_state;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationals(String nationals) {
        this.nationals = nationals;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonnelId(String personnelId) {
        this.personnelId = personnelId;
    }

    public void setPersonnelName(String personnelName) {
        this.personnelName = personnelName;
    }

    public void setPersonnel_state(String personnel_state) {
        this.personnel_state = personnel_state;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRepair_time(int repair_time) {
        this.repair_time = repair_time;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
