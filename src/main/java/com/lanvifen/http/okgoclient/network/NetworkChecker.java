/*
 * Tells whether the device has a connected active network, using the ConnectivityManager fetched
 * once at construction.
 */
package com.lanvifen.http.okgoclient.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测
 */
public class NetworkChecker {

    private final ConnectivityManager connectivityManager;

    public NetworkChecker(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isAvailable() {
        // A missing service and a missing active network both count as unavailable.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
