/*
 * A school that can appear in an indexed side-bar list through IndexEntity. id, name and period
 * come from parsing, while the setters let a page build or fill an entity itself. Every String
 * getter maps null to "", so getIndexText yields "" for a school without a name.
 */
package com.lanvifen.intelligence.teachers.entity;

import com.lanvifen.rvhelp.siderbar.IndexEntity;

/**
 * 学校（teacher/area/getschoolbybid）。areaId / areaName 不来自服务器：选择学校的页面填入所选地区后，
 * 经 EventBus 交给实名登录页。
 */
public class LoginSchoolEntity implements IndexEntity {
    private String id;
    private String name;
    /**
     * school_primary / school_middle / school_high
     */
    private String schoolPeriod;
    private String areaId;
    private String areaName;

    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * id and name are settable too, so an entity can be made by hand as well as parsed.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The period is compared as text; an absent value reads as "", which matches none of the three
     * periods.
     */
    public String getSchoolPeriod() {
        return schoolPeriod == null ? "" : schoolPeriod;
    }

    public String getAreaId() {
        return areaId == null ? "" : areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName == null ? "" : areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /** Schools are indexed in the side bar by their name. */
    @Override
    public String getIndexText() {
        return getName();
    }
}
