/*
 * Describes a two-level area list for a picker plus the callback name for the result. Each
 * DataArrBean is a province that holds its SubArrBean cities.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * H5 的 areaPickerView 事件参数：两级地区（省、市）和结果回调 callBack。
 */
public class EkwH5AreaPickerData {
    private String callBack;
    /**
     * getDataArr and getSubArr return the lists as parsed and may be null, unlike the String
     * getters, which map null to "".
     */
    private List<DataArrBean> dataArr;

    public String getCallBack() {
        return callBack == null ? "" : callBack;
    }

    public List<DataArrBean> getDataArr() {
        return dataArr;
    }

    public static class DataArrBean {
        private String id;
        private String name;
        private List<SubArrBean> subArr;

        public String getId() {
            return id == null ? "" : id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public List<SubArrBean> getSubArr() {
            return subArr;
        }
    }

    public static class SubArrBean {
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
