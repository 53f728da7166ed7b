package com.lanvifen.http.okgoclient.verifier;

import javax.net.ssl.HostnameVerifier;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 域名校验: the certificate must name the host
 */
public class DefaultHostnameVerifier {

    public static final HostnameVerifier INSTANCE = OkHostnameVerifier.INSTANCE;

    private DefaultHostnameVerifier() {
    }
}
