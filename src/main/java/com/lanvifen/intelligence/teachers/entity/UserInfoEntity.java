/*
 * Read-only profile of the signed-in teacher. With no setters, its values cannot be changed in
 * place, and every String getter maps null to "" for safe display.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 当前教师的用户信息（由 UserInfoManager 获取并缓存）。String getters map null to "".
 */
public class UserInfoEntity {
    private String uid;
    private String userAccount;
    private String realName;
    private String phone;
    private String email;
    private String portraitUrl;
    private String schoolName;
    /**
     * school_primary / school_middle / school_high
     */
    private String schoolPeriod;

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public String getUserAccount() {
        return userAccount == null ? "" : userAccount;
    }

    public String getRealName() {
        return realName == null ? "" : realName;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getPortraitUrl() {
        return portraitUrl == null ? "" : portraitUrl;
    }

    public String getSchoolName() {
        return schoolName == null ? "" : schoolName;
    }

    /**
     * Compared as text; an absent period reads as "", which matches none of school_primary,
     * school_middle or school_high.
     */
    public String getSchoolPeriod() {
        return schoolPeriod == null ? "" : schoolPeriod;
    }
}
