/*
 * Read-only details of the app asking for authorization. Each getter maps null to "", so an absent
 * scope reads as empty text.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 第三方应用信息（teacher/oauthapi/thirdInfo）：图标、名称、说明和授权范围。
 */
public class OauthInfoBean {
    private String icon;
    private String name;
    private String describe;
    private String scope;

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public String getScope() {
        return scope == null ? "" : scope;
    }
}
