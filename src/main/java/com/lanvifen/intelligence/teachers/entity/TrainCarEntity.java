/*
 * Holds a list of records whose ten fields are all kept as strings, with plain getters and setters
 * and no checks, copying or conversion. The outer object only wraps the list, and each element
 * carries its own values with nothing shared between elements.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

public class TrainCarEntity {

    /**
     * Stays null until setTrain is called, and the getter hands back that same list reference, so
     * changes made through either side show through the other.
     */
    private List<TrainBean> train;

    public List<TrainBean> getTrain() {
        return train;
    }

    public void setTrain(List<TrainBean> train) {
        this.train = train;
    }

    /**
     * Static nested class, so instances can be built without a TrainCarEntity, and every field
     * stays null until its setter runs.
     */
    public static class TrainBean {
        private String duration;
        private String biz;
        private String num;
        private String cnt_ids;
        private String section_id;
        private String book_id;
        private String unit_id;
        private String qus_type;
        private String book_vid;
        private String group_biz;

        /**
         * Under JavaBeans naming, getGroup_biz and setGroup_biz form a property called group_biz,
         * so renaming these accessors changes the property name that bean-based tools see.
         */
        public String getGroup_biz() {
            return group_biz;
        }

        public void setGroup_biz(String group_biz) {
            this.group_biz = group_biz;
        }

        public String getBook_vid() {
            return book_vid;
        }

        public void setBook_vid(String book_vid) {
            this.book_vid = book_vid;
        }

        public String getQus_type() {
            return qus_type;
        }

        public void setQus_type(String qus_type) {
            this.qus_type = qus_type;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getCnt_ids() {
            return cnt_ids;
        }

        public void setCnt_ids(String cnt_ids) {
            this.cnt_ids = cnt_ids;
        }

        public String getSection_id() {
            return section_id;
        }

        public void setSection_id(String section_id) {
            this.section_id = section_id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getBiz() {
            return biz;
        }

        public void setBiz(String biz) {
            this.biz = biz;
        }
    }
}
