/*
 * Asks for one runtime permission through AndPermission behind an explanation dialog, then reports
 * the outcome through PermissionCallback with the caller's request code. If the permission is
 * already held, the callback fires at once and no dialog is shown. A denial can lead to a second
 * dialog that sends the user to system settings: a special one for storage writes, and a generic
 * one, with camera wording, for the rest. Dialog titles and texts are chosen from the permission
 * name, with fallback text for any permission that is not listed.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

public class PermissionUtils {
    /**
     * 获取权限原因（dialog 标题）
     *
     * @param mContext 上下文
     * @param value    需要判断的权限
     * @return 需要提示的内容
     */
    private static String getPermissionReason(Context mContext, String value) {
        // Storage read and write share one title; any permission not listed gets the generic
        // title.
        switch (value) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "允许使用文件和媒体";
            case Manifest.permission.RECORD_AUDIO:
                return "允许使用麦克风";
            case Manifest.permission.CAMERA:
                return "允许使用相机权限";
            default:
                return "允许使用该权限";
        }
    }

    /**
     * Body text of the explanation dialog, matched the same way as the titles.
     */
    private static String getPermissionRationale(String value) {
        switch (value) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "用于存储应用中的图片以及音频文件等功能";
            case Manifest.permission.RECORD_AUDIO:
                return "用于检查练习时对学生进行语音讲评";
            case Manifest.permission.CAMERA:
                return "用于修改头像、扫码登录等功能";
            default:
                return "该操作需要同意权限申请才能执行";
        }
    }

    /**
     * 检查是否有权限
     *
     * @param context 上下文
     */
    public static boolean hasPermission(Context context, String value) {
        return AndPermission.hasPermissions(context, value);
    }

    /**
     * 需要权限
     *
     * @param context    上下文
     * @param permission 权限
     * @param callback   回调 - 用于返回给调用方法
     */
    public static void requestPermission(Context context, String permission,
                                         PermissionCallback callback, int requestCode, boolean showSettingsPrompt) {
        // Already granted: onGranted runs synchronously inside this call and no dialog appears.
        if (hasPermission(context, permission)) {
            callback.onGranted(requestCode);
        } else {
            TwoBtnDialog dialog = new TwoBtnDialog(context);
            // Neither the back key nor a tap outside closes the dialog, so the user must press one
            // of its two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getPermissionReason(context, permission));
            dialog.setContent(getPermissionRationale(permission));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // 获取授权
                    PermissionRequest request =
                            AndPermission.with(context).runtime().permission(permission);
                    // 同意回调
                    request.onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callback.onGranted(requestCode);
                        }
                    });
                    // 拒绝回调
                    request.onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Only the first denied permission is checked. With the prompt on, a
                            // denied storage write opens the storage dialog without calling
                            // onDenied, and any other denial calls onDenied and then offers
                            // settings. With the prompt off, onDenied runs and a toast is shown.
                            if (showSettingsPrompt) {
                                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions.get(0))) {
                                    showStoragePermissionDialog(context);
                                } else {
                                    callback.onDenied(requestCode);
                                    showDeniedDialog(context, permissions);
                                }
                            } else {
                                callback.onDenied(requestCode);
                                ToastUtils.showCustomToast(context, "您拒绝了该权限");
                            }
                        }
                    });
                    request.start();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refusing here shows only a toast; neither onGranted nor onDenied is called,
                    // so the caller gets no result.
                    dialog.dismiss();
                    ToastUtils.showCustomToast(context, "需要授权才能正常使用哦~");
                }
            });
            dialog.setConfirmText("确定");
            dialog.setCancelText("拒绝");
            dialog.show();
        }
    }

    /**
     * 显示拒绝权限提示
     *
     * @param context     上下文
     * @param permissions 权限
     */
    static void showDeniedDialog(Context context, List<String> permissions) {
        TwoBtnDialog dialog = new TwoBtnDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getDeniedTitle(permissions));
        dialog.setContent(getDeniedMessage(permissions));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 引导去开放权限
                AndPermission.with(context).runtime().setting().start(721);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ToastUtils.showCustomToast(context, "需要授权才能正常使用哦~");
            }
        });
        dialog.setConfirmText("确定");
        dialog.setCancelText("拒绝");
        dialog.show();
    }

    private static String getDeniedTitle(List<String> permissions) {
        // Only the first permission in the list picks the wording: the camera gets its own title
        // and every other permission a generic one.
        if (Manifest.permission.CAMERA.equals(permissions.get(0))) {
            return "无法使用相机";
        } else {
            return "该操作需要同意权限申请才能执行";
        }
    }

    private static String getDeniedMessage(List<String> permissions) {
        // Same rule as the title, so the camera text and the generic text stay paired.
        if (Manifest.permission.CAMERA.equals(permissions.get(0))) {
            return "此功能需要使用相机\n请在设置中开启相机权限";
        } else {
            return "是否前往开启";
        }
    }

    /**
     * 弹出存储权限弹窗
     *
     * @param context 上下文
     */
    static void showStoragePermissionDialog(Context context) {
        TwoBtnDialog warnDialog = new TwoBtnDialog(context);
        warnDialog.setCancelable(false);
        warnDialog.setCanceledOnTouchOutside(false);
        warnDialog.setTitleText("未被允许获取您的存储权限");
        // The text says the app will exit without storage access, but this method itself only
        // opens settings or shows a toast.
        warnDialog.setContent("如果没有存储权限，您将退出本应用，请立即点击“去设置”前往设置中心开放权限");
        warnDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
                // Goes straight to this app's system details page rather than through
                // AndPermission.
                openAppSettings(context);
            }
        });
        warnDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
                ToastUtils.showCustomToast(context, "您拒绝了该权限");
            }
        });
        warnDialog.setConfirmText("去设置");
        warnDialog.setCancelText("暂不设置");
        warnDialog.show();
    }

    /**
     * 打开权限设置页
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A package: Uri carrying the app's own package name selects this app's details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            // A missing settings activity only prints a stack trace; the caller is not told.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system page of this app's notification settings (the app's details page before
     * Android 8.0, which has none).
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist only from API 26, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开放权限回调
     */
    public interface PermissionCallback {
        /**
         * Receives the requestCode given to requestPermission, so one callback can tell several
         * requests apart.
         */
        void onGranted(int requestCode);

        /**
         * Called for a denial, except a denied storage write while the settings prompt is on.
         * Never called when the user refuses the explanation dialog.
         */
        void onDenied(int requestCode);
    }
}
