/*
 * Keeps a process-wide flag saying whether the network is actually usable, beyond link state
 * alone. A failure reported through setNetworkState(false) posts pingRunnable to a Handler, at
 * most once a minute. The runnable pings a fixed host on a background thread and reposts itself
 * every 60 seconds while the ping fails. Reporting success sets the flag, removes pending pings
 * and drops the handler. isNetworkAvailable returns the flag; isNetworkConnected only checks
 * whether the active network is a connected Wi-Fi or mobile link.
 */
package com.lanvifen.intelligence.teachers.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class NetWorkUtil {
    /**
     * Captured on the first setNetworkState or isNetworkAvailable call; pingRunnable uses it for
     * the connectivity check and as its lock.
     */
    private static Context appContext;
    /**
     * Starts true, so callers see the network as usable until a failure is reported; volatile
     * because the ping thread writes it.
     */
    private static volatile boolean networkAvailable = true;

    public static boolean isNetworkConnected(Context context) {
        return isWifiConnected(context) || isMobileConnected(context);
    }

    private static class PingHandler extends Handler {
        /**
         * Weak, so the handler does not keep the context given to setNetworkState alive; once that
         * context is collected, pingRunnable stops and the next failure report creates a new
         * handler.
         */
        private final WeakReference<Context> contextRef;

        public PingHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public boolean isContextAlive() {
            return contextRef.get() != null;
        }
    }

    /**
     * True while a ping thread runs, so a repost arriving meanwhile does not start a second ping.
     */
    private static volatile boolean pinging;
    private static PingHandler pingHandler;
    private static long lastPingTime;
    private static final Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the ping when one is already running, when success was reported (handler
            // null), when there is no Wi-Fi or mobile link, or when the handler's context is gone;
            // nothing reposts in these cases, so the loop ends.
            if (!pinging && pingHandler != null && isNetworkConnected(appContext) && pingHandler.isContextAlive()) {
                synchronized (appContext) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pinging = true;
                            Process p = null;
                            Runtime runtime = Runtime.getRuntime();
                            try {
                                p = runtime.exec("/system/bin/ping -c 1 mapi.service.example");
                                int ret = p.waitFor();
                                // Exit code 0 means the host replied; any other code or an
                                // exception marks the network unavailable.
                                networkAvailable = ret == 0;
                            } catch (Exception ex) {
                                networkAvailable = false;
                            } finally {
                                if (p != null) {
                                    p.destroy();
                                }
                            }
                            // Copied to a local because setNetworkState(true) can set pingHandler
                            // to null from another thread at any time.
                            PingHandler handler = pingHandler;
                            if (!networkAvailable && handler != null) {
                                handler.postDelayed(pingRunnable, 60 * 1000);
                            }
                            pinging = false;
                        }
                    }).start();
                }
            }
        }
    };

    public static void setNetworkState(Context context, boolean available) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (available) {
            networkAvailable = true;
            if (pingHandler != null) {
                pingHandler.removeCallbacks(pingRunnable);
                pingHandler = null;
            }
        } else {
            networkAvailable = false;
            if (pingHandler == null || !pingHandler.isContextAlive()) {
                // Handler without a Looper argument binds to the calling thread's Looper, so the
                // first failure report must come from a thread that has one, such as the main
                // thread.
                pingHandler = new PingHandler(context);
            }

            long currentTime = System.currentTimeMillis();
            // Allows one ping per minute: a failure reported 30 s after the last ping only updates
            // the flag and the handler. lastPingTime starts at 0, so the first report always
            // pings.
            if (currentTime - lastPingTime < 60 * 1000) {
                return;
            }

            lastPingTime = currentTime;
            // Removing first leaves at most one pending run of pingRunnable in the queue.
            pingHandler.removeCallbacks(pingRunnable);
            pingHandler.post(pingRunnable);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        synchronized (appContext) {
            return networkAvailable;
        }
    }

    /**
     * 判断MOBILE网络是否可用
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络状态信息
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected();
    }

    /**
     * 判断WIFI网络是否可用
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }
}
