package com.lanvifen.intelligence.teachers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.UserCenterAdapter;
import com.lanvifen.intelligence.teachers.act.authorlogin.ScanActivity;
import com.lanvifen.intelligence.teachers.act.usercenter.InfoCenterActivity;
import com.lanvifen.intelligence.teachers.act.usercenter.OnLineServiceActivity;
import com.lanvifen.intelligence.teachers.act.usercenter.UserInfoAct;
import com.lanvifen.intelligence.teachers.act.usercenter.UserMoreAndBagAct;
import com.lanvifen.intelligence.teachers.act.usercenter.UserSettingAct;
import com.lanvifen.intelligence.teachers.base.BaseFragment;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.EventBean.EventUserMsg;
import com.lanvifen.intelligence.teachers.entity.UserCenterDataEntity;
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.zhuge.ItemClickListener;
import com.zhuge.RegisterHelpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-centre tab of MainActivity: the teacher's avatar, name and school, and the entries to
 * the message centre, the tips kit, the scanner, customer service and the settings. It also keeps
 * the counts of unread system messages and reports, which the home tab's message dot and the
 * message centre read.
 */
public class UserCenterMainFrg extends BaseFragment implements NetWorkAct.ReqCallback {

    /** Unread system messages and composite reports since the dates the message centre stored. */
    public static int sysNum, reportNum;
    /**
     * The counts as last announced to the other tabs; the message centre zeroes them when the
     * user has read both.
     */
    public static int lastSysNum, lastReportNum;

    private static final String UNREAD_URL = "https://api.service.example/teacher/dynamic/getunreadnum";
    private static final int REQUEST_UNREAD = 1067;
    /** UserMoreAndBagAct's type of the tips kit. */
    private static final String TYPE_SILK_BAG = "翼课小锦囊";

    private ImageView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private final List<UserCenterDataEntity> items = new ArrayList<>();
    private UserCenterAdapter adapter;
    private UserInfoEntity userInfo;

    /**
     * The argument names the tab; the fragment needs no arguments, so the bundle stays empty.
     */
    public static UserCenterMainFrg newInstance(String param) {
        UserCenterMainFrg fragment = new UserCenterMainFrg();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initViews() {
        super.initViews();
        avatarView = findView(R.id.iv_user_avatar);
        nameView = findView(R.id.tv_user_name);
        schoolView = findView(R.id.tv_user_school);
        RecyclerView recyclerView = findView(R.id.rv_user_center);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        items.add(new UserCenterDataEntity(R.drawable.ic_user_message, getString(R.string.info_center), "", "", false));
        items.add(new UserCenterDataEntity(R.drawable.ic_user_silk_bag, getString(R.string.user_center_silk_bag), "", "", false));
        items.add(new UserCenterDataEntity(R.drawable.ic_user_scan, getString(R.string.scan), "", "", false));
        items.add(new UserCenterDataEntity(R.drawable.user_online_service, getString(R.string.user_center_online_service), "", "", false));
        items.add(new UserCenterDataEntity(R.drawable.ic_user_setting, getString(R.string.user_center_setting), "", "", false));
        adapter = new UserCenterAdapter(activity, items);
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openItem(items.get(position).getIconResID());
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userType = SpUtils.getUserType(activity);
                // Visitor and experience accounts have no profile; they get the register help.
                if (!"visitor".equals(userType) && !"experience".equals(userType)) {
                    Intent intent = new Intent(activity, UserInfoAct.class);
                    intent.putExtra("portraitUrl", userInfo == null ? "" : userInfo.getPortraitUrl());
                    startActivity(intent);
                } else {
                    RegisterHelpUtils.showRegisterHelp(userType, activity);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadUserInfo();
        requestUnreadCounts();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // New messages may have come in while another tab was shown.
        if (adapter != null) {
            requestUnreadCounts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void openItem(int iconResId) {
        Intent intent = null;
        if (iconResId == R.drawable.ic_user_message) {
            intent = new Intent(activity, InfoCenterActivity.class);
            intent.putExtra("sysNum", sysNum);
            intent.putExtra("reportNum", reportNum);
        } else if (iconResId == R.drawable.ic_user_silk_bag) {
            intent = new Intent(activity, UserMoreAndBagAct.class);
            intent.putExtra("type", TYPE_SILK_BAG);
        } else if (iconResId == R.drawable.ic_user_scan) {
            intent = new Intent(activity, ScanActivity.class);
        } else if (iconResId == R.drawable.user_online_service) {
            intent = new Intent(activity, OnLineServiceActivity.class);
        } else if (iconResId == R.drawable.ic_user_setting) {
            intent = new Intent(activity, UserSettingAct.class);
            intent.putExtra("type", getString(R.string.user_center_setting));
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Shows the teacher's info and hands the name and avatar on to the home tab.
     */
    private void loadUserInfo() {
        new UserInfoManager(activity).fetchUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoManager manager) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                userInfo = manager.getUserInfo(null);
                if (userInfo == null) {
                    return;
                }
                nameView.setText(userInfo.getRealName());
                schoolView.setText(userInfo.getSchoolName());
                GlideImageLoader.getInstance().loadAvatar(avatarView, userInfo.getPortraitUrl(), R.mipmap.user_default_avatar);
                EventUserMsg msg = new EventUserMsg();
                msg.setName(userInfo.getRealName());
                msg.setUrl(userInfo.getPortraitUrl());
                msg.setUserType(SpUtils.getUserType(activity));
                msg.setChangeHead(true);
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Asks how many system messages and reports came after the dates on which the message centre
     * last opened them (none stored: all count).
     */
    private void requestUnreadCounts() {
        String uid = LanvifenTeacherApp.getInstance().getUid();
        activity.reqPostParams(UNREAD_URL, new String[]{"sysDate", "reportDate"},
                new String[]{SpUtils.getSysMsgTime(activity, uid), SpUtils.getReportMsgTime(activity, uid)},
                REQUEST_UNREAD, this, false);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        if (requestCode != REQUEST_UNREAD) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            sysNum = json.optInt("sysNum", 0);
            reportNum = json.optInt("reportNum", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The other tabs hear only of a change.
        if (sysNum != lastSysNum || reportNum != lastReportNum) {
            lastSysNum = sysNum;
            lastReportNum = reportNum;
            EventBus.getDefault().post(new EventUserMsg());
        } else {
            showMessageDot();
        }
    }

    @Override
    public void onReqFailure(int errCode, String failMsg, int requestCode) {
    }

    /**
     * Sent by this tab after new counts, and by the message centre after the user read both kinds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUserMsg msg) {
        showMessageDot();
    }

    /** The message centre row shows a red point while anything is unread. */
    private void showMessageDot() {
        SpUtils.setCenterMsgRead(activity, sysNum + reportNum > 0, LanvifenTeacherApp.getInstance().getUid());
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }
}
