/*
 * Holds shared constants: a weak-network message, numeric codes for local JS callback errors and
 * expired login, and the platform name.
 */
package com.lanvifen.ekwplugins.config;

public class Constants {
    /**
     * 当前网络慢提示
     */
    public
    static final String ENGINE_WEAK_NETWORK_ERR = "网络信号不好";
    /**
     * 本地js回调错误code
     */
    public static final int LOCAL_COMMON_CODE = 2000001;
    /**
     * 登录失效
     */
    public
    static final int LOGIN_EXPIRED = 10000;

    public static final String OS_PLATFORM = "Android";
}
