/*
 * Holds one captcha token; a missing token reads as "".
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 图形验证码的 token（teacher/user/getcaptchatoken）。
 */
public class GraphicTokenEntity {
    private String token;

    public String getToken() {
        return token == null ? "" : token;
    }
}
