/*
 * Serializable holder for an update check: the content, url and latestversion strings, an int
 * versionCode and an MD5 string, each reached through a plain getter and setter pair.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.io.Serializable;

public class UpdateVersionEntity implements Serializable {

    /**
     * Every string field starts as an empty string and versionCode starts at 0. A new instance
     * therefore returns those values, not null, until a setter replaces them.
     */
    private String content="";
    private String url="";
    private String latestversion="";
    private int versionCode=0;
    private String MD5="";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLatestversion() {
        return latestversion;
    }

    public void setLatestversion(String latestversion) {
        this.latestversion = latestversion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }
}
