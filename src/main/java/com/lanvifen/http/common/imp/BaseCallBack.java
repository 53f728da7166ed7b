/*
 * Lets a caller extend this class and override only the CallBack events it needs; each method here
 * does nothing.
 */
package com.lanvifen.http.common.imp;

import com.lanvifen.http.common.interfaces.CallBack;

/**
 * 空实现, 按需覆盖
 */
public class BaseCallBack implements CallBack {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onCacheSuccess(String result) {
    }

    @Override
    public void onError(int toastCode, Throwable throwable) {
    }

    @Override
    public void onFinish() {
    }
}
