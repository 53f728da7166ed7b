/*
 * Carries the error that a status 1 response returns, using its error_msg as the exception
 * message; a null ErrorEntity fails in the constructor.
 */
package com.lanvifen.http.okgoclient.exception;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

/**
 * status 为 1 的返回, carrying the server's error
 */
public class ErrorEntityException extends Exception {

    private final ErrorEntity errorEntity;

    public ErrorEntityException(ErrorEntity errorEntity) {
        super(errorEntity.getError_msg());
        this.errorEntity = errorEntity;
    }

    public ErrorEntity getErrorEntity() {
        return errorEntity;
    }
}
