/*
 * Top-level detail of one task: id, title, sys, target, publish flag, class and a list of OralBean
 * exercises. Getters return fields as parsed, so any may be null.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/** The data of teacher/circle/detail: one task's spoken answers by exercise. */
public class SpokenEntity {
    private String id;
    private String title;
    private String sys;
    private String target;
    /**
     * Read through is_pub(); an absent value reads as false.
     */
    private boolean is_pub;
    private ClassInfoBean classInfo;
    private List<OralBean> oral;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSys() {
        return sys;
    }

    public String getTarget() {
        return target;
    }

    public boolean is_pub() {
        return is_pub;
    }

    public ClassInfoBean getClassInfo() {
        return classInfo;
    }

    public List<OralBean> getOral() {
        return oral;
    }

    /**
     * Replaces the exercise list, the one field a caller can change after parsing.
     */
    public void setOral(List<OralBean> oral) {
        this.oral = oral;
    }

    public static class ClassInfoBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
