/*
 * Three nested levels of areas, namely province, city and county, each with an id and a name.
 * String getters map null to "", while getCity and getCounty return the lists as parsed.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * 地区（teacher/area/getarealist）：省，下含市 city，市下含区县 county（可为空）。
 */
public class LoginAreaEntity {
    private String id;
    private String name;
    private List<CityBean> city;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String id;
        private String name;
        /**
         * Check this before iterating: getCounty hands back null when the field is absent, so code
         * walking down to the third level must guard it.
         */
        private List<CountyBean> county;

        public String getId() {
            return id == null ? "" : id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public List<CountyBean> getCounty() {
            return county;
        }
    }

    public static class CountyBean {
        private String id;
        private String name;

        public String getId() {
            return id == null ? "" : id;
        }

        public String getName() {
            return name == null ? "" : name;
        }
    }
}
