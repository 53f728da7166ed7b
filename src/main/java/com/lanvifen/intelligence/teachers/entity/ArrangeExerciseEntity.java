/*
 * Holds the assignment buttons parsed from the home-page answer. Each ButtonBean carries a label,
 * an image, a type tag and the page data to open.
 */
package com.lanvifen.intelligence.teachers.entity;

import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;

import java.util.List;

/**
 * 首页布置作业的按钮（teacher/index/index）。
 */
public class ArrangeExerciseEntity {
    /**
     * Null when the answer has no button field; the getter returns it as is.
     */
    private List<ButtonBean> button;

    public List<ButtonBean> getButton() {
        return button;
    }

    /**
     * type 是统计用的按钮类型（exam / train / hw ...），data 是点击后打开的页面。
     */
    public static class ButtonBean {
        private String title;
        private String imageUrl;
        private String type;
        private EkwH5OpenViewData data;

        /**
         * The String getters turn a missing field into "". getData does not, and it may return
         * null.
         */
        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getImageUrl() {
            return imageUrl == null ? "" : imageUrl;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public EkwH5OpenViewData getData() {
            return data;
        }
    }
}
