/*
 * Entry point for another app's authorization deep link. It reads the caller's scheme and event,
 * shares the Uri app-wide, clears the stored result and opens the login or confirm page. After it
 * has been stopped once, onResume reads that stored result and opens a deep link back to the
 * caller, then finishes; pressing back does the same for the empty and "10002" results.
 */
package com.lanvifen.intelligence.teachers.act.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.zhuge.GradeCodes;

public class OAuthMainActivity extends BaseActivity {

    /**
     * Starts true and becomes false in onStop, so onResume reports only after a child page has
     * covered this one.
     */
    private boolean active = true;
    private String scheme;
    private String event;

    private void finishWithResult(String code, String result) {
        String uid = LanvifenTeacherApp.getInstance().getUid();
        openApp(this, String.format("%s://%s?code=%s&authCode=%s&uid=%s", scheme, event, result, code, uid));
        // When the activity stack holds exactly two entries the process is ended after finishing.
        if (ActivityStack.getInstance().getActivities().size() == 2) {
            finish();
            System.exit(0);
        } else {
            finish();
        }
    }

    private void openConfirmPage() {
        Intent intent = new Intent(this, OAuthConfirmActivity.class);
        startActivity(intent);
    }

    private void openRealNameLogin() {
        Intent intent = new Intent(this, RealNameLoginAct.class);
        startActivity(intent);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without a data Uri, scheme and event stay null and later appear as "null" in the return
        // link.
        if (uri != null) {
            scheme = uri.getQueryParameter("scheme");
            event = uri.getQueryParameter("event");
            LanvifenTeacherApp.getInstance().setAuthUri(uri);
        }
    }

    public static void openApp(Activity context, String path) {
        // A missing handler app is only logged, and the transition override still runs.
        if (context != null && !ListUtils.isEmpty(path)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            context.overridePendingTransition(0, 0);
        }
    }

    private void setupData() {
        GradeCodes.oauthLogin = true;
        // The result is cleared before any child page runs, so an empty value later means no
        // outcome was recorded.
        SpUtils.setOauthLogin(this, "");
        if (SpUtils.isLoggedIn(this)) {
            if ("normal".equals(SpUtils.getUserType(this))) {
                openConfirmPage();
            } else {
                // A signed-in user whose type is not "normal" is logged out, and no child page
                // opens here.
                PushUtils.logout(this);
            }
        } else {
            LogUtils.logError(tag,"授权登录去登陆页-->");
            openRealNameLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentData();
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String result = SpUtils.getOauthLogin(this);
            // A stored auth code is not returned on back; the key is consumed either way.
            if (TextUtils.isEmpty(result)) {
                finishWithResult("", "10003");
            } else if ("10002".equals(result)) {
                finishWithResult("", "10002");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!active) {
            String result = SpUtils.getOauthLogin(this);
            if (TextUtils.isEmpty(result)) {
                finishWithResult("", "10003");
            } else if ("10002".equals(result)) {
                finishWithResult("", "10002");
            } else {
                finishWithResult(result, "10001");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }
}
