/*
 * Read-only prompt text; title and msg read as "" when absent.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 注册咨询 / 转校提交后的提示：标题和内容。
 */
public class SignUpBean {
    private String title;
    private String msg;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }
}
