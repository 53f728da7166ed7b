/*
 * Carries a user's updated name, URL, user type and an avatar-changed flag as an event so a page
 * can refresh its user display; the name, URL and user-type getters return an empty string in
 * place of null.
 */
package com.lanvifen.intelligence.teachers.entity.EventBean;

/**
 * @Description: 用户信息修改后，更新用户页面
 */
public class EventUserMsg {
    private String name;
    private String url;
    /*
     * @Description:  是否修改头像
     */
    private boolean isChangeHead;
    private String userType;

    /**
     * The boolean field named isChangeHead yields the accessor pair isChangeHead and
     * setChangeHead.
     */
    public boolean isChangeHead() {
        return isChangeHead;
    }

    public void setChangeHead(boolean changeHead) {
        isChangeHead = changeHead;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserType() {
        return userType == null ? "" : userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
