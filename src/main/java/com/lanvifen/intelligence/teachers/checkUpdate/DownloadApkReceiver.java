/*
 * Handles two DownloadManager broadcasts. When a download completes, it looks the download up by
 * the id in the broadcast, reads its status, and passes the local file path to ApkUtils.installApk
 * if the download succeeded. A failed download shows a toast instead. When the download
 * notification is clicked, it opens MainActivity if the app holds a token longer than 10
 * characters, or RealNameLoginAct otherwise.
 */
package com.lanvifen.intelligence.teachers.checkUpdate;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.utils.update.ApkUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;

public class DownloadApkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String apkPath;
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

            DownloadManager.Query query = new DownloadManager.Query();
            // The id comes from the broadcast extra, and 0 is used if the extra is absent. The
            // query then matches only that one download.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            Cursor c = dManager.query(query);
            try {
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    LogUtils.logDebug("asdfg", "DownloadApkReceiver: onReceive--------------->" + status);
                    LogUtils.logDebug("asdfg", "===============>(DownloadApkReceiver.java:35)");
                    // apkPath starts empty, so a pending, running, paused or failed status leaves
                    // nothing to install.
                    apkPath = "";
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        apkPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).replace("file://", "");
                    }

                    if (status == DownloadManager.STATUS_FAILED) {
                        int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                        ToastUtils.showToast(context, "网络错误，请尝试使用App内下载");
                    }
                } else {
                    apkPath = "";
                }
            } finally {
                // Closing the cursor in finally releases it even when reading a column throws.
                if (c != null) {
                    c.close();
                }
            }

            // The empty path set by every non-success branch fails both checks, so installApk runs
            // only with a path longer than 10 characters.
            if (!"".equals(apkPath) && apkPath.length() > 10) {
                ApkUtils.installApk(context, apkPath);
            }

        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            //点击了通知键，打开主界面（未登录则打开登录页）
            Intent intett;
            if (LanvifenTeacherApp.getInstance().getToken() != null && LanvifenTeacherApp.getInstance().getToken().length() > 10) {
                intett = new Intent(context, MainActivity.class);
            } else {
                intett = new Intent(context, RealNameLoginAct.class);
            }
            // A receiver's context is not an activity, so the new activity must be started in a
            // new task.
            intett.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intett);
        }
    }
}
