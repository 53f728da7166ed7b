/*
 * Variant of RxHttp whose default is https, and https is also the value restored after each
 * request; it keeps its own singleton separate from RxHttp's.
 */
package com.lanvifen.http.okgoclient.rx;

import androidx.annotation.NonNull;

import com.lzy.okgo.request.base.Request;

/**
 * Rx框架的封装，https方式
 */

@SuppressWarnings("unused")
public class RxHttps extends RxHttp {

    //====================================静态常量===========================================//
    private static final boolean HTTPS_DEFAULT = true;

    //====================================成员变量===========================================//
    private static RxHttps instance;

    protected RxHttps() {
        // Runs after RxHttp's constructor, which has already set configManager and run the error
        // handler setup.
        isHttps = HTTPS_DEFAULT;

    }

    public static RxHttps getInstance() {
        if (instance == null)
            instance = new RxHttps();
        
        return instance;
    }

    //====================================不对外方法===========================================//

    @Override
    public void checkOkHttpClient(@NonNull Request request) {
        configManager.checkOkHttpClient(request, isHttps);
        // Overridden because HTTPS_DEFAULT here is this class's true constant, while the inherited
        // method would reset to RxHttp's false. So isHttps(false) on this instance applies to one
        // request only.
        isHttps = HTTPS_DEFAULT;
    }
    
}
