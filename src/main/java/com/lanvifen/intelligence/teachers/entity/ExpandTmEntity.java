/*
 * Holds the category and grade choices for expanded training. Both lists may come back null, while
 * every String getter maps null to "".
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * 拓展训练的教材分类（teacher/train/cate）：分类列表、可选年级和默认年级。isGroup 为 2 时是分层练习。
 */
public class ExpandTmEntity {
    private List<CateListBean> cateList;
    private List<GradeListBean> gradeList;
    /**
     * defaultGrade is text, as the grade ids are, and reads as "" when absent.
     */
    private String defaultGrade;
    /**
     * An absent isGroup reads as 0, which is not the layered value 2, so such a response is
     * treated as not layered.
     */
    private int isGroup;

    public List<CateListBean> getCateList() {
        return cateList;
    }

    public List<GradeListBean> getGradeList() {
        return gradeList;
    }

    public String getDefaultGrade() {
        return defaultGrade == null ? "" : defaultGrade;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public static class CateListBean {
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id == null ? "" : id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getIcon() {
            return icon == null ? "" : icon;
        }
    }

    /**
     * id 是年级编号（数字文本）
     */
    public static class GradeListBean {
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
