/*
 * Shows a list of teacher accounts handed over in the launching Intent and logs in with whichever
 * one the user taps. onCreate reads the tourist flag, binds the views, then setupData loads the
 * account list, password and accountMsg extras and wires the list. A tap posts the chosen account,
 * the received password, the device id and the model under request code 1002. A success goes to
 * LoginHelper.loginReal, then RealNameLoginAct and this screen close. onStart sends an already
 * logged-in, non-tourist user straight to MainActivity.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.adapter.ChooseAccountAdapter;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.DittoTeacherEntity;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.zhuge.LoginHelper;

import java.util.List;

/**
 * @功能描述 选择登录账号
 */
public class ChooseAccountAct extends NetWorkAct implements NetWorkAct.ReqCallback {

    ListView accountListView;
    /**
     * Filled from the "password" extra in setupData and sent unchanged with every account tap; it
     * stays null when the extra is absent.
     */
    private String password = null;
    /**
     * Stays false unless the launching extras set "isTourist"; it disables the onStart redirect
     * and is passed on to loginReal.
     */
    private boolean isTourist = false;
    /**
     * Read from the "accountMsg" extra in setupData and only used when a 1002 login succeeds.
     */
    private List<String> accountMsg;

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isTourist = bundle.getBoolean("isTourist", false);
        }
    }

    private void onBack() {
        finish();
    }

    protected void initViews() {
        accountListView = (ListView) findViewById(R.id.lv_all_account);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account);
        readIntentExtras();
        initViews();
        setupData();
    }

    @Override
    public void onReqFailure(int status, String msg, int what) {
        ToastUtils.showToast(activity, msg);
    }

    @Override
    public void onReqSuccess(String result, int what) {
        switch (what) {
            // 1002 is the code the list-item click passes to reqPost, so only that login response
            // lands here.
            case 1002:
                LoginHelper.loginReal(activity, result, accountMsg, isTourist);
                // RealNameLoginAct is closed before this screen finishes, so neither login page
                // remains once the login is done.
                ActivityStack.getInstance().finishActivity(RealNameLoginAct.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean isLogin = SpUtils.isLoggedIn(activity);
        // A tourist may open this screen while a session exists, so the redirect applies only to
        // non-tourists who are already logged in.
        if (!isTourist) {
            if (isLogin) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    protected void setupData() {
        setTitleLeftIcon(true, R.drawable.close_new_selector);
        setTitleBarColor(Color.WHITE);
        setTitleText(true, "选择您的账号");
        List<DittoTeacherEntity> teaAccountList = (List<DittoTeacherEntity>) getIntent().getSerializableExtra
                ("teacherList");
        password = getIntent().getStringExtra("password");
        accountMsg = (List<String>) getIntent().getSerializableExtra("accountMsg");
        // With a null or empty list, neither an adapter nor a click listener is set, and the list
        // stays blank.
        if (teaAccountList != null && teaAccountList.size() > 0) {
            ChooseAccountAdapter adapter = new ChooseAccountAdapter(activity, teaAccountList);
            accountListView.setAdapter(adapter);
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list given to the adapter, so the tapped row's
                    // account is the one sent.
                    String[] values = new String[]{teaAccountList.get(position).getUserAccount(), password, DeviceUtils.getDeviceId
                            (getApplicationContext()), Build.MODEL};
                    String[] tags = new String[]{"username", "password", "deviceToken", "driverType"};
                    reqPost("https://mapi.app.example/teacher/login/login", tags, values, 1002, ChooseAccountAct.this, true);
                }
            });
        }
    }
}
