/*
 * Customer service screen built on the web-view base activity, offering a chat entry with an
 * unread badge and a phone-call entry. It overrides the base hooks: setContentXML installs this
 * layout, initViews binds the title, chat and call views, and setupData wires clicks and fills the
 * badge and red point from counters on GradeCodes. Opening chat hands off to CustomerServiceUtils
 * and clears the badge; calling goes through a confirm dialog that is built once and opens the
 * dialer.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity;
import com.lanvifen.intelligence.teachers.utils.CustomerServiceUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.zhuge.GradeCodes;

public class OnLineServiceActivity extends BaseLanvifenWebViewAct implements View.OnClickListener {
    private UserInfoEntity mUserInfo;
    private ImageView ivBack;
    private TwoBtnDialog mCallDialog;
    private TextView xiaoneng, callPhone, xiaonengDesc;

    @Override
    protected void setContentXML() {
        super.setContentXML();
        // Called after super, so this layout is the content that is shown.
        setContentView(R.layout.activity_online_service);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivBack = findViewById(R.id.title_iv_left);
        xiaoneng = findViewById(R.id.tv_xiaoneng);
        callPhone = findViewById(R.id.tv_call_phone);
        xiaonengDesc = findViewById(R.id.tv_xiaoneng_desc);

        ivBack.setImageResource(R.drawable.back_selector);
        setTitleText(true, getResources().getString(R.string.online_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.tv_call_phone:
                // 弹出拨打电话的dialog
                showCallDialog();
                break;
            case R.id.tv_xiaoneng:
                // 打开小能客服聊天界面
                CustomerServiceUtils.startCustomerService(activity);
                // The badge is reset as soon as chat is opened, not when messages are actually
                // read.
                updateUnreadBadge(0);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing an open dialog before super.onDestroy keeps its window from outliving the
        // activity.
        if (mCallDialog != null) {
            mCallDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setupListeners() {
        ivBack.setOnClickListener(this);
        xiaoneng.setOnClickListener(this);
        callPhone.setOnClickListener(this);
        updateUnreadBadge(GradeCodes.unreadCount);
        // The red point follows GradeCodes.redPointCount separately from the numeric badge.
        setRedPointVisible(GradeCodes.redPointCount > 0);
    }

    private void updateUnreadBadge(final int size) {
        // Posting through runOnUiThread lets callers on any thread update the badge; on the UI
        // thread it runs at once. Examples: 0 hides it, 42 shows "42", 150 shows "99+".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (size == 0) {
                    xiaonengDesc.setVisibility(View.GONE);
                } else {
                    xiaonengDesc.setVisibility(View.VISIBLE);
                    if (size > 99) {
                        xiaonengDesc.setText("99+");
                    } else {
                        xiaonengDesc.setText(String.valueOf(size));
                    }
                }
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        setupListeners();
        // Cached user info is read after listeners are set; a null result leaves the phone value
        // empty.
        mUserInfo = new UserInfoManager(activity).getCachedUserInfo();

        String userPhone = "";
        if (null != mUserInfo) {
            userPhone = mUserInfo.getPhone();
        }
    }

    /**
     * 拨打客服电话
     */
    private void showCallDialog() {
        // The dialog is created on first use and reused; its confirm handler dismisses it before
        // starting the dialer.
        if (mCallDialog == null) {
            mCallDialog = new TwoBtnDialog(activity);
            mCallDialog.setTitleText(getResources().getString(R.string.service_dialog_title));
            mCallDialog.setContent(getResources().getString(R.string.service_phone));
            mCallDialog.setCancelText(getResources().getString(R.string.dialog_cancel));
            mCallDialog.setConfirmText(getResources().getString(R.string.service_dialog_call));
            mCallDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
        // Showing is skipped while the activity is finishing, since a dialog cannot attach to a
        // window that is going away.
        if (mCallDialog != null && !isFinishing()) {
            mCallDialog.show();
        }
    }
}
