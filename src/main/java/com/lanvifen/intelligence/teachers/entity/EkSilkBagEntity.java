/*
 * One help-kit entry. title and describe fall back to "", while getData returns the raw object
 * untouched and may be null.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 翼课小锦囊的一项（teacher/help/kit）。data 是打开页面用的 JSON 对象，原样保留。
 */
public class EkSilkBagEntity {
    private String title;
    private String describe;
    private Object data;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public Object getData() {
        return data;
    }
}
