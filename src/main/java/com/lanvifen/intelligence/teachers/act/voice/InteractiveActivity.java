package com.lanvifen.intelligence.teachers.act.voice;

import android.graphics.Color;
import android.os.Bundle;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.utils.FloatPrefs;

/**
 * The page the float bubble opens (FloatService). It holds the shared title bar only: back
 * closes it. While it is up, FloatPrefs says so and the bubble is hidden; when it closes, the
 * bubble may open it again and comes back if the app is in front.
 */
public class InteractiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_help);
        setTitleBarColor(Color.WHITE);
        setTitleLeftIcon(true, R.drawable.back_selector);
        setTitleText(true, "小翼");
        findViewById(R.id.title_iv_left).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatPrefs.setInteractiveShowing(this, false);
        if (LanvifenTeacherApp.getInstance().isAppShowing()) {
            LanvifenTeacherApp.getInstance().showFloat();
        }
    }
}
