/*
 * Holds one unchecked exercise for the home list as parsed. Only onlyOne has a setter, so every
 * other field stays as received. The String getters turn null into "", so callers can show or
 * compare them without null checks.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 首页待检查的练习（teacher/index/getunchecklist）。onlyOne is not sent by the server: the adapter
 * sets it when the list has a single entry.
 */
public class CheckExerciseEntity {
    private String id;
    /**
     * 练习的系统类型，打开检查详情时作为 sys 传入
     */
    private String type;
    private String name;
    /**
     * 平均分，或状态文字“进行中”/“待检查”
     */
    private String avg;
    /**
     * finish and total read as 0 when absent, so any finish / total ratio must guard against total
     * being 0.
     */
    private int finish;
    private int total;
    /**
     * 收取时间的时间戳（秒）
     */
    private String end_time;
    /**
     * 2 为分层（年级）练习
     */
    private int isGroup;
    /**
     * Unlike the String fields, this nested bean has no null fallback: getItem_status returns null
     * when the field is absent.
     */
    private ItemStatusBean item_status;
    private String is_paper_exam;
    private String pubtimes;
    private boolean onlyOne;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getAvg() {
        return avg == null ? "" : avg;
    }

    public int getFinish() {
        return finish;
    }

    public int getTotal() {
        return total;
    }

    public String getEnd_time() {
        return end_time == null ? "" : end_time;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public ItemStatusBean getItem_status() {
        return item_status;
    }

    public String getIs_paper_exam() {
        return is_paper_exam == null ? "" : is_paper_exam;
    }

    public String getPubtimes() {
        return pubtimes == null ? "" : pubtimes;
    }

    public boolean isOnlyOne() {
        return onlyOne;
    }

    public void setOnlyOne(boolean onlyOne) {
        this.onlyOne = onlyOne;
    }

    public static class ItemStatusBean {
        private String status;

        public String getStatus() {
            return status == null ? "" : status;
        }
    }
}
