/*
 * Holds the code and message that a status 1 response carries; the no-argument constructor leaves
 * intend at 0 and error_msg null.
 */
package com.lanvifen.http.okgoclient.rx.entity;

/**
 * status 为 1 时服务器返回的错误: its intend code and message
 */
public class ErrorEntity {

    private int intend;
    private String error_msg;

    public ErrorEntity() {
    }

    public ErrorEntity(int intend, String errorMsg) {
        this.intend = intend;
        this.error_msg = errorMsg;
    }

    public int getIntend() {
        return intend;
    }

    public String getError_msg() {
        return error_msg;
    }
}
