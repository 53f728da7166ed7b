/*
 * Acts as an invisible relay: when an H5 page restores a scene, it hands the login data on to
 * AgainLoginActivity. onReturnSceneData reads ticket and sysCode from the scene params, using an
 * empty string when either is missing. It then stores the app version code through setTheFirst,
 * closes any GuideActivity, starts AgainLoginActivity with isH5 set to true and finishes itself.
 */
package com.lanvifen.intelligence.teachers.act.authorlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvifen.intelligence.teachers.act.GuideActivity;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.AppInfoUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;

/**
 * 通过H5场景还原拉起的过渡Activity
 */
public class AgainLoginMainActivity extends BaseActivity implements SceneRestorable {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("AgainLoginMainActivity", " ===>onCreate");
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        LogUtils.logError("AgainLoginMainActivity", "onReturnSceneData:===>" + scene.toString());
        // String.valueOf turns a parameter value of any type into text.
        String ticket = scene.params.get("ticket") == null ? "" : String.valueOf(scene.params.get("ticket"));
        String sysCode = scene.params.get("sysCode") == null ? "" : String.valueOf(scene.params.get("sysCode"));
        LogUtils.logError("AgainLoginMainActivity", "通过H5跳转的===>ticket=" + (TextUtils.isEmpty(ticket) ? "" : "***") + " sysCode=" + sysCode);
        SpUtils.setTheFirst(activity, AppInfoUtils.getAppVersionCode(activity));
        ActivityStack.getInstance().finishActivity(GuideActivity.class);
        Intent intent = new Intent(this, AgainLoginActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("sysCode", sysCode);
        intent.putExtra("isH5", true);
        startActivity(intent);
        finish();
    }
}
