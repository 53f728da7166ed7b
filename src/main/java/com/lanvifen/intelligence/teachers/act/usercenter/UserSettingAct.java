/*
 * Builds the user settings screen: a list of rows whose titles decide what a tap does, a version
 * label and a log-out button. onCreate reads the page title from the intent, binds the views and
 * creates the adapter, fills the row list, then attaches listeners, and the later steps rely on
 * the objects made by the earlier ones. A row tap either clears caches, starts an update check,
 * opens a web page or starts another screen. Server answers come back through onReqSuccess and
 * onReqFailure, keyed by request code, and cacheSize is shared by setup, the tap handler and the
 * clearing thread.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.UserMoreAndBagAndSetAdapter;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.InfoEntity;
import com.lanvifen.intelligence.teachers.utils.AppInfoUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.FileCacheUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.update.UpdateChecker;
import com.lanvifen.intelligence.teachers.widget.CustomProgressDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.zhuge.Constants;
import com.zhuge.GradeCodes;
import com.zhuge.LoginHelper;
import com.zhuge.RegisterHelpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心设置页面
 */
public class UserSettingAct extends NetWorkAct implements NetWorkAct.ReqCallback {
    /**
     * Set from preferences in loadInfoList and read again by the tap handler; it stays empty until
     * then.
     */
    private String userType = "";
    private TextView versionTextView, logOffView;
    private RecyclerView recyclerView;
    /**
     * Row order sets the adapter positions. The optional account row shifts every later row by
     * one, so clear cache is at position 1 for most users and 0 for visitor or experience
     * accounts.
     */
    private List<InfoEntity> infoList = new ArrayList<>();
    private UserMoreAndBagAndSetAdapter adapter;
    private CustomProgressDialog progressDialog4;
    UpdateChecker appUpdater;
    private TwoBtnDialog clearCacheDialog, logOutDialog;
    /**
     * cacheSize is the text shown in the clear-cache row, and "0.0B" is the value treated as
     * nothing to clear. pageType is used as the title and stays null without extras.
     */
    private String cacheSize, pageType;
    /**
     * Only read in this class; while it is true, no update dialog is shown.
     */
    public static boolean dgIsShow = false;


    /**
     * 检测更新
     */
    private void checkUpdate() {
        String channel = DeviceUtils.getChannel(activity);
        // The answer arrives in onReqSuccess under request code 1013, with this activity as
        // callback.
        reqPostParams("https://mapi.teacher-app.example/comm/index/checkupdate", new String[]{"v", "channel", "app_type"}, new String[]{"1.0", channel, "teacher"}, 1013, this, true);
    }


    /**
     * 显示清除缓存dialog
     */
    private void showClearCacheDialog(final int position) {
        // The dialog and its confirm listener are built once and reused, so the refreshed position
        // is the one passed on the first call.
        if (clearCacheDialog == null) {
            clearCacheDialog = new TwoBtnDialog(activity);
            clearCacheDialog.setContent(getResources().getString(R.string.dialog_clear_hint));
            clearCacheDialog.setCancelText(getResources().getString(R.string.dialog_cancel));
            clearCacheDialog.setConfirmText(getResources().getString(R.string.dialog_confirm));
            clearCacheDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCacheDialog.dismiss();
                    if (progressDialog4 == null)
                        progressDialog4 = new CustomProgressDialog(activity, getResources().getString(R.string.user_clear_progress));
                    if (!activity.isFinishing())
                        progressDialog4.show();
                    // Deleting files runs on a worker thread so the UI thread is not blocked, and
                    // UI changes are posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        public void run() {
                            //清空四个文件夹
                            FileCacheUtils.clearDirectoryByPath(Constants.downloadDirPath);
                            FileCacheUtils.clearDirectoryByPath(Constants.tempDirPath);
                            FileCacheUtils.clearDirectoryByPath(Constants.DOWNLOAD_PATH);
                            FileCacheUtils.clearDirectoryByPath(Constants.cacheDirPath);

                            FileCacheUtils.clearInternalCache(activity);
                            FileCacheUtils.clearExternalCache(activity);

                            activity.runOnUiThread(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void run() {
                                    if (progressDialog4 != null)
                                        progressDialog4.dismiss();
                                    // After this reset, the next tap on the row shows the no-cache
                                    // toast instead of the dialog.
                                    cacheSize = "0.0B";
                                    ToastUtils.showToastWithIcon(activity, R.drawable.user_clear_succ, getResources().getString(R.string.user_clean_succ_hint));

                                    //局部界面刷新
                                    UserMoreAndBagAndSetAdapter.MoreViewHolder viewHolder = (UserMoreAndBagAndSetAdapter.MoreViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                                    // The holder is null when the row is not laid out, and then
                                    // the row text is not changed here.
                                    if (viewHolder != null)
                                        viewHolder.rightContentView.setText("0.0B");
                                }
                            });
                        }
                    }).start();

                }
            });
        }

        if (clearCacheDialog != null && !activity.isFinishing())
            clearCacheDialog.show();
    }

    /**
     * 加载院校账号下个人信息列表
     */
    private void loadInfoList() {
        userType = SpUtils.getUserType(activity);
        // Only accounts other than visitor and experience get the extra row at the top.
        if (!userType.equals("visitor") && !userType.equals("experience"))//游客和体验账号不显示账号与安全
            infoList.add(new InfoEntity("账号与安全", "", 0, true));

        // cacheSize must already be measured, which setupData does just before calling this.
        infoList.add(new InfoEntity("清理缓存", cacheSize, 0, true));
        infoList.add(new InfoEntity("版本更新", "", 0, true));
        infoList.add(new InfoEntity("隐私政策", "", 0, true));
        infoList.add(new InfoEntity("使用条款", "", 0, true));
        infoList.add(new InfoEntity("个人信息浏览", "", 0, true));
        infoList.add(new InfoEntity("第三方共享信息清单", "", 0, true));
        infoList.add(new InfoEntity("个人信息收集清单", "", 0, true));

        // The adapter must exist, so initViews has to run first.
        adapter.setInfos(infoList);

    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras pageType keeps its null value.
        if (bundle != null)
            pageType = bundle.getString("type");
    }

    private void setListeners() {
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap, so logOutDialog holds only the latest one for
                // onDestroy to dismiss.
                logOutDialog = new TwoBtnDialog(activity);
                logOutDialog.setContent("确定要退出登录么");
                logOutDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logOutDialog.dismiss();
                        //请求接口
                        reqPostParams("https://mapi.teacher-app.example/teacher/login/logout", null, null, 1014, UserSettingAct.this, false);
                        finish();

                        //退出登录
                        LoginHelper.logout(activity, true);

                    }
                });
                logOutDialog.show();
            }
        });

        adapter.setOnItemClickListener(new UserMoreAndBagAndSetAdapter.MoreItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are handled by title, so each case string must match the title added in
                // loadInfoList exactly.
                String title = infoList.get(position).getTitle();
                Intent intent;
                switch (title) {
                    case "清理缓存":
                        // 清理 app_webview 目录内的所有文件及目录
                        FileCacheUtils.deleteFileOrDir(new File(activity.getCacheDir().getParent() + "/app_webview"));
                        // For example, if setup measured "0.0B" or an earlier clear set it, only a
                        // toast appears and no dialog opens.
                        if ("0.0B".equals(cacheSize)) {
                            if (!isFinishing())
                                ToastUtils.showToastAtPosition(getApplicationContext(), getResources().getString(R.string.user_no_cache), false);
                            return;
                        }
                        showClearCacheDialog(position);
                        break;

                    case "版本更新":
                        // While an APK download runs, only a toast is shown and no update request is made.
                        if (GradeCodes.apkDownloading)
                            Toast.makeText(activity, "正在下载中，请耐心等待~", Toast.LENGTH_SHORT).show();
                        else
                            checkUpdate();
                        break;

                    case "隐私政策":
                        // The back=1 query is sent for this page and for the terms page, not for
                        // the two list pages below.
                        openWebPage("https://mapi.teacher-app.example/teacher/login/teaprivacy?back=1");
                        break;

                    case "使用条款":
                        openWebPage("https://mapi.teacher-app.example/teacher/login/article?back=1");
                        break;

                    case "个人信息浏览":
                        // Every type other than "normal", including visitor and experience, goes
                        // to the register help.
                        if (!userType.equals("normal")) {
                            RegisterHelpUtils.showRegisterHelp(userType, activity);
                        } else {
                            PrivacyUserInfoAct.start(activity);
                        }
                        break;

                    case "第三方共享信息清单":
                        openWebPage("https://mapi.teacher-app.example/teacher/login/sdkmessage");
                        break;
                    case "个人信息收集清单":
                        openWebPage("https://mapi.teacher-app.example/teacher/login/personalmessage");
                        break;
                    case "账号与安全":
                        // The target screen reads the type extra, and here it names the account
                        // page.
                        intent = new Intent(activity, UserMoreAndBagAct.class);
                        intent.putExtra("type", "账号与安全");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

        });

    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, BaseLanvifenWebViewAct.class);
        // The web screen is started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        // Both extras are passed as true on every web page opened from this screen.
        intent.putExtra("newJsGobackKey", true);
        intent.putExtra("newJsType",true);
        startActivity(intent);
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_user_info_common_use);
        versionTextView = (TextView) findViewById(R.id.tv_version_name);
        logOffView = (TextView) findViewById(R.id.tv_log_off);
        // 未安装启动器应用时才显示退出登录
        if (!DeviceUtils.isPackageInstalled(activity, "com.lanvifen.launcher")) {
            logOffView.setVisibility(View.VISIBLE);
        } else {
            logOffView.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_online_custom).setVisibility(View.GONE);

        versionTextView.setVisibility(View.VISIBLE);
        // Vertical and not reversed, so rows appear in the order of infoList.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new UserMoreAndBagAndSetAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("SetTextI18n")
    private void setupData() {
        setTitleBarColor(Color.WHITE);
        setTitleText(true, pageType);
        setTitleLeftIcon(true, R.drawable.back_selector);
        // The label joins the fixed app name prefix with the version name from the package.
        versionTextView.setText("翼课教师v" + AppInfoUtils.getAppVersionName(this));

        // Measured before loadInfoList, which puts this text into the clear-cache row.
        cacheSize = FileCacheUtils.getCacheSizeText();
        //资料列表
        loadInfoList();

        LogUtils.logInfo("Cache", "===>" + cacheSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_more);
        // Order matters: pageType is read before setupData sets the title, and the views and
        // adapter are created before the data and listeners use them.
        readIntentExtras();
        initViews();
        setupData();
        setListeners();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so that none is left showing on a destroyed activity.
        if (clearCacheDialog != null)
            clearCacheDialog.dismiss();
        if (logOutDialog != null)
            logOutDialog.dismiss();
        ToastUtils.cancelToasts(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReqFailure(int code, String str, int requestCode) {
        // Every failed request code ends here, and the server message is shown as a toast.
        ToastUtils.showToast(this, str);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 1013:
                try {
                    JSONObject obj = new JSONObject(result);
                    //获取版本号
                    int versionCode = Integer.parseInt(obj.getString("versionCode"));
                    int localVersionCode = DeviceUtils.getVersionCode(activity);

                    JSONObject upObj = obj.getJSONObject("update_param");
                    // Updates are turned off when update_param maps this device's update key to
                    // "N". A missing key gives an empty string, which allows the update.
                    boolean isNoUpdate = "N".equals(upObj.optString(DeviceUtils.getUpdateKey(activity)));

                    // For example, server 120 against local 118 with no "N" flag opens the dialog.
                    // Server 118 against local 118 only shows the latest-version toast.
                    if (versionCode > localVersionCode && activity != null && !isNoUpdate) {
                        // The checker gets the whole response body, not only the parsed fields.
                        appUpdater = new UpdateChecker(this, result);
                        if (!dgIsShow && !isFinishing())
                            appUpdater.showDialog();
                    } else {
                        if (!isFinishing())
                            ToastUtils.showToastAtPosition(getApplicationContext(), "已是最新版本了~", false);
                    }
                } catch (JSONException e) {
                    // The toast is skipped once the activity is finishing. The stack trace is
                    // still printed.
                    if (!isFinishing())
                        ToastUtils.showToastAtPosition(getApplicationContext(), "检查更新失败，请稍后重试", false);
                    e.printStackTrace();
                }
                break;
                default:
                break;

        }
    }

}
