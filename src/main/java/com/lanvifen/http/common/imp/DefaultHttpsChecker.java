/*
 * Builds the X509 trust manager for https connections from one shared instance. getTrustManager
 * trusts either the platform's default anchors or only the single certificate read from the given
 * stream.
 */
package com.lanvifen.http.common.imp;

import com.lanvifen.http.common.interfaces.HttpsChecker;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 默认证书校验: the platform's trust store, or only the given certificate when one is set
 */
public class DefaultHttpsChecker implements HttpsChecker {

    private static final DefaultHttpsChecker INSTANCE = new DefaultHttpsChecker();

    public static HttpsChecker getInstance() {
        return INSTANCE;
    }

    @Override
    public X509TrustManager getTrustManager(InputStream cerInputStream) throws Exception {
        // Stays null when no stream is given; a TrustManagerFactory initialised with a null
        // KeyStore falls back to the platform's default trust anchors.
        KeyStore keyStore = null;
        if (cerInputStream != null) {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty store, so the certificate added next becomes its
            // only trust anchor.
            keyStore.load(null, null);
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(cerInputStream);
            keyStore.setCertificateEntry("ca", certificate);
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The first X509 trust manager the factory yields is returned, and any others are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }
}
