/*
 * Shows a message center with two entries, system messages and composite reports, each with a
 * preview of its newest item and an unread dot. onCreate reads the unread counts passed by the
 * caller and binds views before setupData, which shows dots for positive counts and fires two POST
 * requests whose replies return through onReqSuccess under codes 1033 and 1034. Tapping an entry
 * opens its list in a web view, stores today's read date for the current uid and hides the dot.
 * Leaving through back runs clearPointsAndFinish, which may notify other screens by EventBus.
 * onResume toggles a banner that links to notification settings.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.EventBean.EventUserMsg;
import com.lanvifen.intelligence.teachers.entity.InfoCenterBean;
import com.lanvifen.intelligence.teachers.fragment.UserCenterMainFrg;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class InfoCenterActivity extends NetWorkAct implements NetWorkAct.ReqCallback, View.OnClickListener {
    /**
     * Unread counts from the launching intent; they stay 0 without extras and are never lowered
     * when a dot is cleared, so clearPointsAndFinish compares them with dot visibility to tell
     * what was read here.
     */
    private int sysNum, reportNum;//系统公告条数，综合报告条数
    private TextView openNoticeText; //打开通知栏
    private FrameLayout noticeLayout;//提示红色按钮的容器
    private TextView openNoticeButton; //打开通知栏的红色按钮
    private TextView hwNoticeText; //通知文案
    private TextView reportText;  //综合报告文案
    private ImageView sysPointView; // 系统公告未读提示点
    private ImageView reportPointView; // 综合报告未读提示点
    private LinearLayout hwNoticeLayout; //公告布局
    private LinearLayout reportLayout;//综合报告布局

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hw_notice:
                Intent sysIntent = new Intent(activity, BaseLanvifenWebViewAct.class);
                sysIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sysIntent.putExtra("url", "https://api.service.example/teacher/dynamic/getmsglist");
                sysIntent.putExtra("title", "系统消息");
                sysIntent.putExtra("newJsType", false);
                startActivity(sysIntent);

                // The read date is saved on every tap, but the static count on UserCenterMainFrg
                // is zeroed only while the dot is still visible, so a second tap changes nothing
                // there.
                SpUtils.saveSysMsgReadDate(activity, DateUtils.getCurrentDate(), LanvifenTeacherApp.getInstance().getUid());
                if (sysPointView.getVisibility() == View.VISIBLE) {
                    sysPointView.setVisibility(View.GONE);
                    UserCenterMainFrg.sysNum = 0;
                }
                break;
            case R.id.ll_report:
                Intent reportIntent = new Intent(activity, BaseLanvifenWebViewAct.class);
                reportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                reportIntent.putExtra("url", "https://api.service.example/teacher/dynamic/getreportlist");
                reportIntent.putExtra("title", "综合报告");
                reportIntent.putExtra("newJsType", false);
                startActivity(reportIntent);

                // Same steps as the system branch, using the report read date, the report dot and
                // UserCenterMainFrg.reportNum.
                SpUtils.saveReportReadDate(activity, DateUtils.getCurrentDate(), LanvifenTeacherApp.getInstance().getUid());
                if (reportPointView.getVisibility() == View.VISIBLE) {
                    reportPointView.setVisibility(View.GONE);
                    UserCenterMainFrg.reportNum = 0;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_center);
        // readExtras must run before setupData, because setupData decides dot visibility from
        // sysNum and reportNum; setContentView must precede initViews so findViewById finds the
        // views.
        readExtras();
        initViews();
        setupData();
    }

    protected void setupData() {
        setTitleBarColor(0xFFFFFFFF);
        setTitleText(true, getString(R.string.info_center));
        setTitleLeftIcon(true, R.drawable.back_selector);
        // The title back icon goes through clearPointsAndFinish, like the back key, so both exits
        // share the same cleanup.
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPointsAndFinish();
            }
        });

        // A dot is only ever turned on here for a positive count; nothing in this method hides it
        // for zero.
        if (sysNum > 0) {
            sysPointView.setVisibility(View.VISIBLE);
        }
        // Page 1 of system messages is requested; the reply is matched by code 1033 in
        // onReqSuccess, and the report request below uses 1034.
        reqPostParams("https://api.service.example/teacher/dynamic/getmsglist", new String[]{"type", "page"}, new String[]{"native", 1 + ""},
                1033, InfoCenterActivity.this, false);
        if (reportNum > 0) {
            reportPointView.setVisibility(View.VISIBLE);
        }
        reqPostParams("https://api.service.example/teacher/dynamic/getreportlist", new String[]{"type", "page"}, new String[]{"native", 1 + ""},
                1034, InfoCenterActivity.this, false);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Each reply is parsed as a JSON array and only the first item's data becomes the preview;
        // a null or empty list leaves the preview text and its visibility unchanged.
        switch (reqCode) {
            case 1033:
                List<InfoCenterBean> sysList = JsonUtils.parseJsonArray(result, InfoCenterBean.class);
                if (sysList != null && sysList.size() != 0) {
                    InfoCenterBean infoCenterBean1 = sysList.get(0);
                    hwNoticeText.setText(infoCenterBean1.getData());
                    hwNoticeText.setVisibility(View.VISIBLE);
                }
                break;
            case 1034:
                List<InfoCenterBean> reportList = JsonUtils.parseJsonArray(result, InfoCenterBean.class);
                if (reportList != null && reportList.size() != 0) {
                    InfoCenterBean infoCenterBean = reportList.get(0);
                    reportText.setText(infoCenterBean.getData());
                    reportText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String errorStr, int requestCode) {
        // A failure of either request only shows the error text; the entries stay clickable.
        ToastUtils.showToast(activity, errorStr);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so coming back from notification settings hides or shows the
        // banner without recreating the screen.
        boolean isGranted = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (!isGranted) {
            noticeLayout.setVisibility(View.VISIBLE);
            openNoticeButton.setOnClickListener(v -> PermissionUtils.openNotificationSettings(activity));
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initImmersionBar() {
        statusBarColor = 0xFFFFFFFF;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    private void initViews() {
        openNoticeText = findViewById(R.id.tv_open_notice);
        TextPaint tp = openNoticeText.getPaint();
        // Fake bold on the paint makes the banner text bold without a bold typeface.
        tp.setFakeBoldText(true);
        noticeLayout = findViewById(R.id.fl_notice);
        openNoticeButton = findViewById(R.id.bt_open_notice);
        hwNoticeText = findViewById(R.id.tv_hw_notice);
        reportText = findViewById(R.id.tv_report);
        sysPointView = findViewById(R.id.iv_sys_point);
        reportPointView = findViewById(R.id.iv_report_point);
        openNoticeButton.setClickable(true);
        hwNoticeLayout = findViewById(R.id.ll_hw_notice);
        reportLayout = findViewById(R.id.ll_report);
        // Both entry rows share this activity as listener; onClick tells them apart by view id.
        reportLayout.setOnClickListener(this);
        hwNoticeLayout.setOnClickListener(this);
    }

    /* 返回操作 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the cleanup and finish, then still hands the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearPointsAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 返回和退出的时候，清除红点 */
    private void clearPointsAndFinish() {
        // Example: launched with sysNum 3 and reportNum 0, the report dot never appeared, so after
        // opening system messages both dots are GONE and the last counts on UserCenterMainFrg are
        // reset with an EventUserMsg posted. If two dots were shown and only one was cleared,
        // nothing is posted.
        if ((sysNum != 0 || reportNum != 0) && sysPointView.getVisibility() == View.GONE && reportPointView.getVisibility() == View.GONE) {
            UserCenterMainFrg.lastReportNum = 0;
            UserCenterMainFrg.lastSysNum = 0;
            EventBus.getDefault().post(new EventUserMsg());
        }
        finish();
    }

    /**
     * 读取参数
     */
    private void readExtras() {
        // Without extras both counts stay 0, so no dot is shown and clearPointsAndFinish never
        // posts.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sysNum = extras.getInt("sysNum", 0);
            reportNum = extras.getInt("reportNum", 0);
        }
    }
}
