/*
 * Gives empty defaults for every HttpCallback hook except onError, so subclasses override only the
 * stages they need. Errors are not dropped silently: onError logs the response's exception through
 * OkLogger.
 */
package com.zhuge;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbstractCallback<T> implements HttpCallback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        OkLogger.logException(response.getException());
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

}
