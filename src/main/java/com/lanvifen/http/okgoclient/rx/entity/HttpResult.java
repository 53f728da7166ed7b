/*
 * Has no setters or constructor, so status and data stay 0 and null unless set reflectively.
 */
package com.lanvifen.http.okgoclient.rx.entity;

/**
 * 服务器返回的外层结构: status and data
 */
public class HttpResult<T> {

    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
