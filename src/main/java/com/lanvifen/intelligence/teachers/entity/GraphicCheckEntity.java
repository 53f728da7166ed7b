/*
 * Holds the single captcha_key returned after a captcha passes; null reads as "".
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 图形验证码校验结果（teacher/user/checkcaptcha）：发送短信验证码时带上 captcha_key。
 */
public class GraphicCheckEntity {
    private String captcha_key;

    public String getCaptcha_key() {
        return captcha_key == null ? "" : captcha_key;
    }
}
