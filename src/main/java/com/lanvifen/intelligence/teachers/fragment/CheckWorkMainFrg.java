/*
 * Hosts a web page for a work-checking screen and bridges its script calls to native actions.
 * Showing the fragment reloads the stored url, but reloadPage sets ignoreNextShow so that the
 * following show skips that reload once and then clears the flag. Script events named
 * removeHistory and openNotify are handled here, and any other name goes to the base class.
 * openNotify may show a dialog that asks the user to turn on notifications, limited by a time
 * stored through SpUtils.
 */
package com.lanvifen.intelligence.teachers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.base.WebBaseFragment;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.BannerTwoDialog;

import java.util.Date;

import org.json.JSONObject;

/**
 * 说明：作业检查 批改首页 fragment
 */
public class CheckWorkMainFrg extends WebBaseFragment implements EkwJsBridgeListener {

    /**
     * Set by reloadPage and cleared by the next onHiddenChanged(false), so a page just loaded is
     * not loaded again when the fragment becomes visible.
     */
    private boolean ignoreNextShow = false;

    public static CheckWorkMainFrg newInstance(String url) {
        CheckWorkMainFrg fragment = new CheckWorkMainFrg();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!ignoreNextShow) {
                // webView can be null before the view exists, so the reload is skipped rather than
                // failing.
                if (webView != null) {
                    loadContent(url);
                }
            } else {
                // 下一次展示，忽略刷新页面操作
                ignoreNextShow = false;
            }
        } else {
            // Hiding the fragment also hides any loading indicator it may have left showing.
            setLoadingVisibility(View.GONE);
        }
    }

    /**
     * 作用：重新加载页面
     */
    public void reloadPage(String url) {
        // 设置忽略下次可见时刷新
        ignoreNextShow = true;
        if (webView == null) {
            return;
        }
        initJsBridge("jscomm");
        // 重新打开
        webView.loadURL(appendCommonParams(url, null));
    }

    /**
     * 自定义与web交互方法
     */
    @Override
    public boolean customizedLocalEvent(String jsMethod, String payload) {
        LogUtils.logInfo(tag, "toLocalEvent===> type=" + jsMethod + " json=" + payload);
        // Returning true marks the event as handled here, and unknown names return whatever the
        // base class decides.
        switch (jsMethod) {
            case "removeHistory":
                // The payload goes through PushUtils.parseIntOrDefault with 1 as its default, and
                // the result is passed to finishRecent.
                ActivityStack.getInstance().finishRecent(PushUtils.parseIntOrDefault(payload, 1), false);
                break;
            case "openNotify":
                // 开启通知栏
                showNotifyDialog(payload);
                break;
            default:
                return super.customizedLocalEvent(jsMethod, payload);
        }
        return true;
    }

    /**
     * 开启通知栏
     */
    private void showNotifyDialog(String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String message = jsonObject.optString("message");
            // The prompt is skipped entirely while notifications are already enabled.
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {// areNotificationsEnabled返回true系统通知栏已打开
                long lastTime = SpUtils.getOpenNotifyTime(activity);// 上次开启通知栏提示时间
                Date date = new Date();
                long diffDays = DateUtils.daysBetween(lastTime, date.getTime());
                // Uses a strict comparison, so a prompt last shown 12 days ago appears again, but
                // one shown exactly 10 days ago does not.
                if (diffDays > 10) {// 时间间隔大于10天显示开通通知栏提示弹窗
                    BannerTwoDialog dialog = new BannerTwoDialog(activity);
                    dialog.setContentText(message).setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.analytics.agent.EventAgent.onEvent(activity, "ls_160_009");// 弹窗点击设置次数
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
                    // The cancel listener is attached after show() has been called.
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.analytics.agent.EventAgent.onEvent(activity, "ls_160_010");// 弹窗点击下次在说次数
                            dialog.dismiss();
                        }
                    });
                    // The prompt time is saved only when the dialog was shown, which starts the
                    // next 10-day wait.
                    SpUtils.setOpenNotifyTime(activity, date.getTime());// 记录本次开启通知栏提示时间
                }
            }
        } catch (Exception e) {
            // Malformed JSON and any other failure are only printed, so no dialog appears.
            e.printStackTrace();
        }
    }
}
