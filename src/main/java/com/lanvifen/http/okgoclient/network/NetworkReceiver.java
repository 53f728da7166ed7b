/*
 * Keeps one receiver registered on the application context for connectivity, Wi-Fi, Ethernet and
 * user-present broadcasts, and tells listeners when the availability reported by NetworkChecker
 * flips. register creates and registers the shared instance once, and unRegister drops it so a
 * later register builds a fresh one. Each broadcast re-reads the checker and compares the result
 * with the cached state, so listeners hear only transitions and not every broadcast.
 */
package com.lanvifen.http.okgoclient.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

/**
 * 网络监听的广播
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * The public constructor also overwrites this, so building a receiver directly replaces the
     * instance that register and getInstance hand out.
     */
    private static NetworkReceiver instance;//单例

    private NetworkChecker mChecker;//网络检测工具

    private Set<OnNetworkChangeListener> mListeners = new HashSet<>();//监听网络改变后的回调通知

    /**
     * Last state seen, seeded in the constructor, so the first broadcast notifies only if
     * availability changed since construction.
     */
    private boolean mAvailable;//当前的网络状态
    
    public NetworkReceiver(NetworkChecker checker) {
        mChecker = checker;
        mAvailable = checker.isAvailable();
        instance = this;
    }

    public static NetworkReceiver getInstance() {
        return instance;
    }

    public static NetworkReceiver register(Context context) {
        // A second call returns the existing receiver without registering again, even if its
        // earlier registration threw.
        if (instance != null) return instance;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//监听网络广播，网络状态改变广播
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.intent.action.USER_PRESENT");

        // Both the checker and the registration use the application context, so the receiver lives
        // with the application rather than with the calling component.
        instance = new NetworkReceiver(new NetworkChecker(context.getApplicationContext()));
        try {
            context.getApplicationContext().registerReceiver(instance, intentFilter);
        } catch (Exception e) {
        }
        return instance;
    }
    
    public static void unRegister(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(instance);
        } catch (Exception e) {
            
        }
        // Cleared even when unregistering throws, so the next register always creates and
        // registers a new receiver.
        instance = null;
    }

    public void addNetworkChangeListener(OnNetworkChangeListener listen) {
        if (!mListeners.contains(listen)) {
            mListeners.add(listen);
        }
    }

    public NetworkChecker getNetworkChecker() {
        return mChecker;
    }

    public boolean isAvailable() {
        return mChecker.isAvailable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAvailable = mChecker.isAvailable();
        // Example: cached false, checker now true, one listener: it gets onChange(true, checker);
        // a repeated broadcast that still reads true notifies nobody. With no listeners the change
        // is absorbed silently.
        if (mAvailable != isAvailable && !mListeners.isEmpty()) {
            // Iterates a copy, so a listener may add or remove listeners inside onChange without
            // disturbing this loop.
            Set<OnNetworkChangeListener> listeners = new HashSet<>();
            listeners.addAll(mListeners);
            for (OnNetworkChangeListener listener : listeners) {
                listener.onChange(isAvailable, mChecker);
            }
            listeners.clear();
        }
        // Updated on every broadcast, including when no listener was called.
        mAvailable = isAvailable;
    }

    public void removeNetworkChangeListener(OnNetworkChangeListener listener) {
        mListeners.remove(listener);
    }

    public interface OnNetworkChangeListener {
        void onChange(boolean isAvailable, NetworkChecker checker);
    }
}
