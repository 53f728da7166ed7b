/*
 * A started service that downloads the update APK, shows progress in notification 100, checks the
 * MD5 and hands the file to the installer. onCreate builds the notification, and onStartCommand
 * reads the url and md5 extras and starts the HttpProxy download. The download callbacks update
 * the same builder and stop the service. GradeCodes.apkDownloading, shared with ApkUtils and
 * UpdateChecker, is set when a download starts and cleared on success and in onDestroy.
 */
package com.lanvifen.intelligence.teachers.utils.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.zhuge.GradeCodes;
import com.zhuge.Constants;

public class DownService extends Service {
    NotificationCompat.Builder builder;
    PendingIntent pendingIntent;
    NotificationManager notificationManager;
    private String md5;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "update" must match the builder and the importance lookup below.
            NotificationChannel channel = new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_HIGH);
            // 防止通知时有声音
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        //点击通知栏时，未登录跳转到登录页，否则跳转到主页
        Intent intent = new Intent();
        // The login state is read once here, so the tap target is fixed for the life of this
        // service.
        if ("".equals(LanvifenTeacherApp.getInstance().getUid())) {
            intent.setClass(DownService.this, RealNameLoginAct.class);
        } else {
            intent.setClass(DownService.this, MainActivity.class);
        }
        //注册一个PendingIntent
        pendingIntent = PendingIntent.getActivity(DownService.this, 0x01, intent, 0);
        //如果禁用了通知栏，弹出提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                notificationManager.getNotificationChannel("update").getImportance() == NotificationManager.IMPORTANCE_NONE) {
            ToastUtils.showToast(this, "请手动将通知打开");
        }
        builder = new NotificationCompat.Builder(this, "update");
        builder.setContentTitle("示例教师版本升级");
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));//表示通知栏里面的largeIcon
        builder.setContentText("正在下载");
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setTicker("示例教师版本升级");
        builder.setWhen(System.currentTimeMillis());
        // Determinate progress out of 100, starting at 0.
        builder.setProgress(100, 0, false);
        builder.setPriority(0);
        // Ongoing, so the user cannot swipe the notification away during the download.
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Every update uses id 100, so each notify replaces this notification rather than adding a
        // new one.
        notificationManager.notify(100, builder.build());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            //已经开始下载标识
            GradeCodes.apkDownloading = true;
            String url = intent.getStringExtra("url");
            md5 = intent.getStringExtra("md5");
            startDownload(url);
        } else {
            // The system redelivers a sticky service with a null intent after killing it; the url
            // is lost, so the download is reported as failed.
            builder.setContentText("下载地址错误，下载失败");
            notificationManager.notify(100, builder.build());
            stopSelf();
        }
        return START_STICKY;
    }

    private void startDownload(String url) {
        // The fixed file name matches the path UpdateChecker checks for an already downloaded APK.
        HttpProxy.getInstance().download(url, this, null, Constants.downloadDirPath, "sample_teacher.apk", false, new ProgressCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }


            @Override
            public void onSuccess(String path) {
                // Cleared before installApk, which would otherwise return without installing.
                GradeCodes.apkDownloading = false;
                // With no md5 extra, the check is skipped; on a mismatch isApkValid has already
                // deleted the file.
                if (md5 != null && !ApkUtils.isApkValid(path, md5)) {
                    builder.setContentText("安装包校验失败，下载失败");
                    notificationManager.notify(100, builder.build());
                    stopSelf();
                    return;
                }
                builder.setContentText("下载完成");
                ApkUtils.installApk(getApplicationContext(), path);
                stopAndCancel();
            }

            @Override
            public void onCacheSuccess(String path) {

            }

            @Override
            public void onError(int code, Throwable e) {
                //在通知栏中提示
                builder.setContentText("网络连接错误，下载失败");
                notificationManager.notify(100, builder.build());
                stopSelf();
            }

            @Override
            public void onProgress(float progress, long total, long extra) {
                // The fraction becomes a percentage, so 0.375 shows as 37.
                builder.setProgress(100, (int) (progress * 100), false);
                //向系统重新发送通知，刷新通知栏
                notificationManager.notify(100, builder.build());

            }
        });
    }

    private void stopAndCancel() {
        this.stopSelf();
        // Only the success path removes the notification; the error paths leave it showing their
        // failure text.
        notificationManager.cancel(100);
    }

    public void onDestroy() {
        super.onDestroy();
        // Clears the flag whenever the service ends, including the error paths, which do not clear
        // it themselves.
        GradeCodes.apkDownloading = false;
    }
}
