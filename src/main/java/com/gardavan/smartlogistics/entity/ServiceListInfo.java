/*
 * Groups service entries into six separate lists, each with its own getter and setter. The lists
 * are stored as the references passed in and are never merged or copied here. An entry may
 * therefore appear in more than one list, and any list is null until it is set.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 服务列表
 */
public class ServiceListInfo {

    // 待做事务
    private List<ServiceInfo> listToDo;
    // 常用服务
    private List<ServiceInfo> listCheck;
    /**
     * listCheckService is distinct from listCheck; the two are set and read independently.
     */
    private List<ServiceInfo> listCheckService;
    // 通行管理(学校)
    private List<ServiceInfo> listSchool;
    // 生活服务
    private List<ServiceInfo> listwork;
    // 综合/其他服务
    private List<ServiceInfo> listservice;

    public List<ServiceInfo> getListCheck() {
        return listCheck;
    }

    public List<ServiceInfo> getListCheckService() {
        return listCheckService;
    }

    public List<ServiceInfo> getListSchool() {
        return listSchool;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<ServiceInfo> getListToDo() {
        return listToDo;
    }

    public List<ServiceInfo> getListservice() {
        return listservice;
    }

    public List<ServiceInfo> getListwork() {
        return listwork;
    }

    public void setListCheck(List<ServiceInfo> listCheck) {
        this.listCheck = listCheck;
    }

    public void setListCheckService(List<ServiceInfo> listCheckService) {
        this.listCheckService = listCheckService;
    }

    public void setListSchool(List<ServiceInfo> listSchool) {
        this.listSchool = listSchool;
    }

    public void setListToDo(List<ServiceInfo> listToDo) {
        this.listToDo = listToDo;
    }

    public void setListservice(List<ServiceInfo> listservice) {
        this.listservice = listservice;
    }

    public void setListwork(List<ServiceInfo> listwork) {
        this.listwork = listwork;
    }
}
