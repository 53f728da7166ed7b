package com.lanvifen.intelligence.teachers.entity;

/**
 * 隐私政策版本（teacher/login/getprivacy）。
 */
public class PrivacyBean {
    private String version;

    /**
     * Maps null to "", so a missing version compares unequal to any stored one.
     */
    public String getVersion() {
        return version == null ? "" : version;
    }
}
