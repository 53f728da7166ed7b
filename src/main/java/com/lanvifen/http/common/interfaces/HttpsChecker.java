package com.lanvifen.http.common.interfaces;

import java.io.InputStream;

import javax.net.ssl.X509TrustManager;

/**
 * https 证书校验: the trust manager of the https client, from the configured certificate (or none)
 */
public interface HttpsChecker {

    X509TrustManager getTrustManager(InputStream cerInputStream) throws Exception;
}
