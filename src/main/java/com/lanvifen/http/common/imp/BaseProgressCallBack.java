/*
 * Adds a no-op onProgress to the empty CallBack, so progress listeners override only what they
 * need.
 */
package com.lanvifen.http.common.imp;

import com.lanvifen.http.common.interfaces.ProgressCallBack;

/**
 * 空实现, 按需覆盖
 */
public class BaseProgressCallBack extends BaseCallBack implements ProgressCallBack {

    @Override
    public void onProgress(float progress, long currentSize, long totalSize) {
    }
}
