/*
 * Read-only summary of the cart whose count and time are kept as text. Every getter maps null to
 * "", so an absent count reads as "" rather than "0".
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 拓展训练的“作业车”（teacher/hw/getcache）：已选题数、预计用时（分钟），以及发布和预览页面的 JSON 文本。
 */
public class ExpandCarEntity {
    private String count;
    private String time;
    private String publishurl;
    private String previewurl;

    public String getCount() {
        return count == null ? "" : count;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getPublishurl() {
        return publishurl == null ? "" : publishurl;
    }

    public String getPreviewurl() {
        return previewurl == null ? "" : previewurl;
    }
}
