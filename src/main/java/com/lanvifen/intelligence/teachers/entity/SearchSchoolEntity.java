/*
 * A flat search hit naming the school and its province, city and county. Of the area ids only
 * county_id is carried. All getters map null to "", so joining the three names for display never
 * yields "null".
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 按关键字搜索到的学校（teacher/area/getschoolbykeyword），带所在省市区。
 */
public class SearchSchoolEntity {
    private String school_id;
    private String school_name;
    private String county_id;
    private String province_name;
    private String city_name;
    private String county_name;

    public String getSchool_id() {
        return school_id == null ? "" : school_id;
    }

    public String getSchool_name() {
        return school_name == null ? "" : school_name;
    }

    public String getCounty_id() {
        return county_id == null ? "" : county_id;
    }

    public String getProvince_name() {
        return province_name == null ? "" : province_name;
    }

    public String getCity_name() {
        return city_name == null ? "" : city_name;
    }

    public String getCounty_name() {
        return county_name == null ? "" : county_name;
    }
}
