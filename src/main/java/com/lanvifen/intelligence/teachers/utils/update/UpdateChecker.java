/*
 * Parses the server's update JSON, decides whether and how to prompt, and drives the update
 * dialog. The channel's entry in update_param sets the base mode: 1 forces the update, -1
 * suppresses the prompt, and anything else gives 0. Two is added when a verified APK is already in
 * the download directory. showUpdateDialog treats a mode above 1 as ready to install and an odd
 * mode as not dismissable. Confirming either installs the APK or starts DownService, and an
 * optional handler receives 3000 after dismissal or 3001 when no dialog is shown.
 */
package com.lanvifen.intelligence.teachers.utils.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.APPUpdateDialog;
import com.zhuge.GradeCodes;
import com.zhuge.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级策略处理
 */

public class UpdateChecker {

    /**
     * Filled by parseJson and shown as the dialog's list of changes.
     */
    private final List<String> contents = new ArrayList<>();

    /**
     * 服务器版本号
     */
    private int versionCode;
    /**
     * 服务器发布的安装包MD5
     */
    private String md5;
    /**
     * 下载地址
     */
    private String url;


    /**
     * 更新模式
     * 强制更新：+1
     * 有包时：+2
     */
    private int updateMode = 0;

    /**
     * 下载状态，为0时启动下载服务
     */
    private int downloadState = 0;

    private Activity activity;
    private Handler handler;

    /**
     * With a handler the caller gets the 3000/3001 messages; the two-argument constructor sends
     * none.
     */
    public UpdateChecker(Activity activity, String json, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        parseJson(json);
    }

    public UpdateChecker(Activity activity, String json) {
        this.activity = activity;
        parseJson(json);
    }


    /**
     * 解析json
     */
    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The version code arrives as a string and is parsed to an int.
            versionCode = Integer.parseInt(jsonObject.getString("versionCode"));
            md5 = jsonObject.getString("MD5");
            url = jsonObject.getString("url");
            try {
                // The patch value is not stored; a missing or non-boolean entry is only printed.
                jsonObject.getBoolean("patch");
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONArray jsonArray = jsonObject.getJSONArray("content");
            for (int i = 0; i < jsonArray.length(); i++) {
                // The cast expects every content entry to be a string.
                String content = (String) jsonArray.get(i);
                contents.add(content);
            }
            JSONObject updateParam = jsonObject.getJSONObject("update_param");
            String channel = DeviceUtils.getChannel(activity);
            // optString returns an empty string for a channel with no entry, which leaves
            // updateMode at 0.
            if ("T".equals(updateParam.optString(channel))) {
                updateMode = 1;
            } else if ("N".equals(updateParam.optString(channel))) {
                updateMode = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示对话框
     *
     * @param mode 类型--默认展示dialog
     */
    private void showUpdateDialog(final int mode) {
        // Set before showing and cleared in the dismiss listener.
        GradeCodes.updateDialogShowing = true;
        final APPUpdateDialog dialog = new APPUpdateDialog(activity);
        dialog.setUpdateList(contents);
        dialog.setConfirmText("立即更新");
        dialog.setCancelText("稍后提醒");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Modes 2 and 3 mean a verified APK was found when the dialog was built.
        if (mode > 1) {
            dialog.setTitleText("已下载新版本，点击更新~");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = Constants.downloadDirPath;
                    // The file is checked again at tap time; isApkValid deletes it if it no longer
                    // matches.
                    if (ApkUtils.isApkValid(path + "sample_teacher.apk", md5)) {
                        ApkUtils.installApk(activity.getApplicationContext(), path + "sample_teacher.apk");
                    } else {
                        Toast.makeText(activity, "安装包不存在~", Toast.LENGTH_SHORT).show();
                    }
                    // In the forced mode 3 the dialog stays open after the installer is launched.
                    if (mode % 2 == 0) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            dialog.setTitleText("发现新版本，点击更新~");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GradeCodes.apkDownloading) {
                        Toast.makeText(activity, "正在下载中，请耐心等待~", Toast.LENGTH_SHORT).show();
                    } else {
                        String path = Constants.downloadDirPath;
                        if (!ApkUtils.isApkValid(path + "sample_teacher.apk", md5)) {
                            if (downloadState == 0) {
                                Intent intent = new Intent(activity, DownService.class);
                                intent.putExtra("url", url);
                                intent.putExtra("md5", md5);
                                activity.startService(intent);
                            }
                            // Set at once so a second tap shows the waiting toast even before the
                            // service's onStartCommand runs.
                            GradeCodes.apkDownloading = true;
                        } else {
                            ApkUtils.installApk(activity.getApplicationContext(), path + "sample_teacher.apk");
                        }
                    }
                    if (mode % 2 == 0) {
                        dialog.dismiss();
                        GradeCodes.updateDialogShowing = false;
                    }
                }
            });
        }
        // mode为偶数时可关闭
        if (mode % 2 != 0) {
            dialog.setCancelVisibility(View.GONE);
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }

        // Fires on every dismissal and reports 3000 to the handler.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GradeCodes.updateDialogShowing = false;
                if (handler != null) {
                    handler.sendEmptyMessage(3000);
                }
            }
        });
    }

    /**
     * Shows the update dialog without comparing versions, for a caller that has done so; like
     * checkUpdate, it offers to install an APK already downloaded.
     */
    public void showDialog() {
        // Unlike checkUpdate, updateMode -1 is not filtered out here, so it reaches the dialog as
        // mode -1 or 1.
        if (ApkUtils.isApkValid(Constants.downloadDirPath + "sample_teacher.apk", md5)) {
            showUpdateDialog(updateMode + 2);
        } else {
            showUpdateDialog(updateMode);
        }
    }

    /**
     * 检查
     */
    public void checkUpdate() {
        // Example: server version 25, installed 24, mode 0, with a verified APK present, gives
        // mode 2, an optional install-ready dialog.
        if (ApkUtils.isNewerVersion(activity, versionCode) && updateMode != -1) {
            if (ApkUtils.isApkValid(Constants.downloadDirPath + "sample_teacher.apk", md5)) {
                showUpdateDialog(updateMode + 2);
            } else {
                showUpdateDialog(updateMode);
            }
        } else {
            //不下发dialog
            if (handler != null) {
                // 3001 tells the caller that no dialog will be shown.
                handler.sendEmptyMessage(3001);
            }
        }
    }


}
