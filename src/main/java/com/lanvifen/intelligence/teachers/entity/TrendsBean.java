/*
 * Plain data holder for one trend entry: portrait URL, student name, an int timeline, trend text
 * and vip_type, each with a getter and setter. Unlike the empty-string getters in other beans,
 * these string getters return null as is when unset.
 */
package com.lanvifen.intelligence.teachers.entity;

public class TrendsBean {

    private String portraitUrl;
    private String stuName;
    private int timeline;
    private String trend;
    private String vip_type;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getTimeline() {
        return timeline;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    /**
     * The accessor names keep the underscore so they match the field vip_type.
     */
    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }
}
