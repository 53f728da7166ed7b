/*
 * Carries the user data a login answer returns, with permission data in two nested beans:
 * ModulePowerBean for modules and WhiteListPowerBean for the voice white list. Each String getter
 * except getUserType turns a null field into "", so callers can show or send those values without
 * a null check. Several fields (userType, hasClass, is_c, whiteListPower, firstRegister, account,
 * passWord) have only getters here and keep their Java defaults (null, false, 0) unless set by
 * other means.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * 登录返回的用户数据（login / slogin / dlogin）。tourist is not sent by the server: the tourist login
 * sets it. String getters map null to "", except getUserType, which callers check for null.
 */
public class UserLoginInfoEntity {
    private String uid;
    private String token;
    /**
     * normal / visitor ...
     */
    private String userType;
    private String realName;
    private String schoolPeriod;
    private boolean hasClass;
    /**
     * 是否为 C 端用户
     */
    private boolean is_c;
    /**
     * Null when no power object was given; getPower hands back null rather than an empty bean.
     */
    private ModulePowerBean power;
    private WhiteListPowerBean whiteListPower;
    /**
     * dlogin: 第一次关联时为 true，并带回新账号 account 和密码 passWord
     */
    private boolean firstRegister;
    private String account;
    private String passWord;
    private boolean tourist;

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored value as is, so it may be null; compare with the literal first, as in
     * "visitor".equals(getUserType()).
     */
    public String getUserType() {
        return userType;
    }

    public String getRealName() {
        return realName == null ? "" : realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSchoolPeriod() {
        return schoolPeriod == null ? "" : schoolPeriod;
    }

    public void setSchoolPeriod(String schoolPeriod) {
        this.schoolPeriod = schoolPeriod;
    }

    public boolean isHasClass() {
        return hasClass;
    }

    public boolean isIs_c() {
        return is_c;
    }

    public ModulePowerBean getPower() {
        return power;
    }

    public void setPower(ModulePowerBean power) {
        this.power = power;
    }

    public WhiteListPowerBean getWhiteListPower() {
        return whiteListPower;
    }

    public boolean isFirstRegister() {
        return firstRegister;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public String getPassWord() {
        return passWord == null ? "" : passWord;
    }

    public boolean isTourist() {
        return tourist;
    }

    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    /**
     * 用户权限。isCloud 为 1 时按 module 计算各模块的任务标记；hideModuleList 是要在 H5 中隐藏的模块。
     */
    public static class ModulePowerBean {
        private int isCloud;
        private List<String> module;
        private List<String> hideModuleList;

        /**
         * Returns the raw int despite the is-prefix, so test it with == 1; a missing value reads
         * as 0.
         */
        public int isCloud() {
            return isCloud;
        }

        public void setCloud(int isCloud) {
            this.isCloud = isCloud;
        }

        /**
         * Returns the stored list itself, or null when none was set, so check for null before
         * iterating.
         */
        public List<String> getModule() {
            return module;
        }

        public List<String> getHideModuleList() {
            return hideModuleList;
        }
    }

    /**
     * 白名单权限。isVoiceInter 为 1 时开启语音白名单。
     */
    public static class WhiteListPowerBean {
        private int isVoiceInter;

        /**
         * 0 when the value is absent, which leaves the voice white list off.
         */
        public int getIsVoiceInter() {
            return isVoiceInter;
        }
    }
}
