/*
 * Carries one same-name teacher account the user can choose from. All four fields are read-only
 * and their getters return "" for null, so a list row can bind them directly.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.io.Serializable;

/**
 * 实名登录时同校同名的一个教师账号（slogin 失败数据里的 overname）。Serializable because the list
 * goes to ChooseAccountAct as an Intent extra.
 */
public class DittoTeacherEntity implements Serializable {
    private String userAccount;
    private String realName;
    private String tel;
    private String logo;

    public String getUserAccount() {
        return userAccount == null ? "" : userAccount;
    }

    public String getRealName() {
        return realName == null ? "" : realName;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }
}
