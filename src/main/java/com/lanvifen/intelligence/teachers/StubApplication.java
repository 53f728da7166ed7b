/*
 * Entry application that initializes Sophix patch loading from attachBaseContext, before the real
 * application starts. @SophixEntry names LanvifenTeacherApp as the application Sophix hands
 * control to. Patch load results come back through onPatchLoadStatus, which only logs.
 */
package com.lanvifen.intelligence.teachers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

public class StubApplication extends SophixApplication {
    private String getVersionName() {
        String versionName = "";
        try {
            // Flags of 0 request basic package info; on failure the version stays empty and is
            // still passed to Sophix.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void initSophix() {
        SophixManager.getInstance().setContext(this)
                .setAppVersion(getVersionName())
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setEnableFullLog()
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) ->
                        onPatchLoadStatus(mode, code, info, handlePatchVersion)).initialize();
    }

    /**
     * 补丁加载回调通知
     *
     * @param mode              补丁加载类型
     * @param code              状态码
     * @param info              附加信息
     * @param handlePatchVersion 当前已经成功安装的补丁版本
     */
    private void onPatchLoadStatus(int mode, int code, String info, int handlePatchVersion) {
        // Only codes 1 and 12 are logged; every other status is ignored.
        if (code == 1) {
            Log.d("StubApplication", "sophix load patch success!");
        } else if (code == 12) {
            Log.d("StubApplication", "sophix preload patch success. restart app to make effect.");
        }
    }

    @SophixEntry(LanvifenTeacherApp.class)
    @Keep
    static class RealApplicationStub{}
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super, so Sophix is set up before onCreate.
        initSophix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
