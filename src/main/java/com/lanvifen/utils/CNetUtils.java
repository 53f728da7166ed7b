/*
 * Declares only a nested enum of network connection kinds, with no methods.
 */
package com.lanvifen.utils;

/**
 * @Description 网络工具类
 */
public class CNetUtils {

    public static enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    ;

}
