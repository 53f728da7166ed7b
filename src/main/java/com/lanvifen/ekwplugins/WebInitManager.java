/*
 * Prepares WebView and X5 (Tencent TBS) support at startup. initX5Web first sets the X5
 * download-without-Wi-Fi policy. It then gives a non-default process its own WebView data
 * directory and, if asked, applies the TBS loader settings. Last, it starts X5 initialisation with
 * callbacks that only log what they receive. Every member is static, and no state is kept beyond
 * the log tag.
 */
package com.lanvifen.ekwplugins;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;
import java.util.List;

public class WebInitManager {

    private static final String TAG = "WebInitManager";
    /**
     * Looks up this process's name by matching its pid against ActivityManager's running
     * processes. It returns null for a null context, when no entry matches, or when the lookup
     * throws.
     */
    private static String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == android.os.Process.myPid()) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void initWebViewDataDirectory(Context mContext) {
        //非默认进程使用独立的WebView数据目录
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String processName = getProcessName(mContext);
                if (!mContext.getPackageName().equals(processName)) {// 判断不等于默认进程名称
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化X5内核
     */
    public static void initX5Environment(final Context context) {
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.w(TAG, "===>onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.w(TAG, "onViewInitFinished===>" + b);
            }
        };
        // The listener is registered before initX5Environment so that download and install events
        // from this initialisation reach the log.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.w(TAG, "onDownloadFinish===>" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.w(TAG, "onDownloadProgress===>" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.w(TAG, "onInstallFinish===>" + i);
            }
        });
        QbSdk.initX5Environment(context, callback);
    }

    /**
     * Order matters: the download policy, the data directory suffix and the TBS settings are all
     * applied before initX5Environment starts the core.
     */
    public static void initX5Web(Context context, boolean bUseOpti, boolean bDownloadWithoutWifi) {
        QbSdk.setDownloadWithoutWifi(bDownloadWithoutWifi);
        initWebViewDataDirectory(context);
        if (bUseOpti) openOptimization();
        WebInitManager.initX5Environment(context);
    }

    /**
     * Both loader options go to QbSdk as one map of setting keys. These keys must be used as
     * spelled.
     */
    public static void openOptimization() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }
}
