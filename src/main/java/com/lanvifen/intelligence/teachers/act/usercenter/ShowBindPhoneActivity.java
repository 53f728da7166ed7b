/*
 * Shows the currently bound phone number in masked form and a button that opens BindPhoneActivity
 * with that number. onCreate reads the phone extra before initView, because initView both displays
 * it and captures it for the button.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;

public class ShowBindPhoneActivity extends NetWorkAct {
    private String phone = "";
    @SuppressLint("SetTextI18n")
    private void initView() {
        TextView textView = this.findViewById(R.id.tv_bing_phone_now);
        TextView changeBindPhoneBtn = this.findViewById(R.id.btn_change_bind_phone);
        // An empty or missing number leaves the label's layout text in place.
        if (!TextUtils.isEmpty(phone)) {
            // Masks the middle four digits of a three-four-four run, e.g. "12345678901" becomes
            // "123****8901"; a string with no such run is shown unchanged.
            String phoneNew = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            textView.setText("您当前绑定手机号为：" + phoneNew);
        }
        changeBindPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, BindPhoneActivity.class);
                // The unmasked number is passed on, not the masked text.
                intent.putExtra("phone", phone);
                startActivity(intent);
            }
        });
    }

    private void readPhoneExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bind_phone);
        readPhoneExtra();
        initView();
        setupData();
    }

    protected void setupData() {
        setTitleBarColor(getResources().getColor(R.color.white));
        setTitleTextWithColor(true, getString(R.string.bind_phone_hint), Color.BLACK);
        setTitleLeftIcon(true, R.drawable.back_selector);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
