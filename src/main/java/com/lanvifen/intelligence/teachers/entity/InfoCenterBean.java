/*
 * Wraps one message's data text; null reads as "".
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 消息中心的一条系统通知或报告。
 */
public class InfoCenterBean {
    private String data;

    public String getData() {
        return data == null ? "" : data;
    }
}
