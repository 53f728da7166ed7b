/*
 * Built in code through its constructor rather than parsed. Only content can change afterwards,
 * through setContent, so a row can update its value in place. The title and content getters map
 * null to "".
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 用户中心列表的一行：标题、内容、行类型（列表适配器的 view type）和能否点击。
 */
public class InfoEntity {
    private String title;
    private String content;
    private int type;
    private boolean click;

    public InfoEntity(String title, String content, int type, boolean click) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.click = click;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public boolean isClick() {
        return click;
    }
}
