/*
 * Holds a role lookup result: an error code, the role name, its tags as one unsplit String and an
 * admin flag. The flag's accessors are isAdmin and setAdmin, so bean-style tools see a property
 * named admin. When unset, errorCode is 0 and the flag is false.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 角色标签权限信息
 */
public class RoleTagInfo {

    private int errorCode;
    private String roleName;
    private String role_tags;
    private boolean isAdmin;

    public int getErrorCode() {
        return errorCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRole_tags() {
        return role_tags;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRole_tags(String role_tags) {
        this.role_tags = role_tags;
    }
}
