/*
 * Lets the signed-in teacher approve a third-party app's authorization request. onCreate finds the
 * views and binds clicks, then setupData reads the client id from the app-wide auth Uri, fetches
 * the app's info (request id 1022) and loads the user's avatar and name. A successful info reply
 * fills the views, keeps the scope and sets infoLoaded. Only after that does the confirm button
 * post the authorize request (id 1023). Both callbacks write a result through
 * SpUtils.setOauthLogin, which OAuthMainActivity reads back once it resumes.
 */
package com.lanvifen.intelligence.teachers.act.oauth;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.OauthInfoBean;
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.GradeCodes;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthConfirmActivity extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqCallback {
    private View statusBarView;
    private ImageView oauthIcon;
    private ImageView userIcon;
    private TextView confirmButton;
    private TextView oauthInfo;
    private TextView oauthName;
    private TextView userName;

    private String scheme;
    private String scope;
    /**
     * Set only by a 1022 reply that parses into a bean, and cleared when that request fails; it
     * decides whether confirm authorizes or fetches the info again.
     */
    private boolean infoLoaded;

    private void initView() {
        statusBarView = findViewById(R.id.view_status_bar);
        oauthIcon = (ImageView) findViewById(R.id.iv_oauth_icon);
        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        oauthInfo = (TextView) findViewById(R.id.tv_oauth_info);
        oauthName = (TextView) findViewById(R.id.tv_oauth_name);
        userName = (TextView) findViewById(R.id.tv_user_name);
    }

    /**
     * Only called while infoLoaded is true, so scope holds the value from the last info reply; id
     * 1023 sends the reply to the 1023 branches of the two callbacks.
     */
    private void requestAuthorize() {
        String[] keys = new String[]{"client_id", "state", "scope"};
        String[] values = new String[]{scheme, "", scope};
        reqPostParams("https://mapi.teacher-app.example/teacher/oauthapi/authorize", keys, values, 1023, this, true);
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        findViewById(R.id.title_tv_left).setOnClickListener(this);
    }

    private void setupData() {
        setTitleTextWithColor(true, "授权登录", Color.WHITE);
        setTitleLeftText(true, getResources().getString(R.string.dialog_cancel));
        // OAuthMainActivity stores this Uri before it opens this page; a missing Uri or scheme
        // parameter becomes an empty client id rather than null.
        Uri uri = LanvifenTeacherApp.getInstance().getAuthUri();
        if (uri != null) {
            scheme = uri.getQueryParameter("scheme");
            if (scheme == null) scheme = "";
        } else {
            scheme = "";
        }
        String[] keys = new String[]{"client_id"};
        String[] values = new String[]{scheme};
        reqPostParams("https://mapi.teacher-app.example/teacher/oauthapi/thirdInfo", keys, values, 1022, this, false);
        //设置用户信息
        UserInfoManager m = new UserInfoManager(this);
        // Runs independently of the info request; a failed load leaves the default avatar and name
        // in place.
        m.loadUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoManager m) {
                UserInfoEntity entity = m.getUserInfo(null);
                if (entity != null) {
                    GlideImageLoader.getInstance().loadImage(userIcon, entity.getPortraitUrl(), R.mipmap.user_default_avatar);
                    userName.setText(entity.getRealName());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void initImmersionBar() {
        statusBarColor = R.color.login_btn_bg;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    @Override
    protected void applyImmersionBar() {
        immersionBar.statusBarView(statusBarView);
        immersionBar.init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel writes no result, so OAuthMainActivity reads whatever value was stored
            // before, which is empty unless an authorize request already failed.
            case R.id.title_tv_left:
                GradeCodes.closeOnStart = true;
                finish();
                break;

            case R.id.tv_confirm:
                // When the info never loaded, the tap only repeats the 1022 request, so the user
                // has to tap again after it succeeds.
                if (infoLoaded) {
                    requestAuthorize();
                } else {
                    String[] keys = new String[]{"client_id"};
                    String[] values = new String[]{scheme};
                    reqPostParams("https://mapi.teacher-app.example/teacher/oauthapi/thirdInfo", keys, values, 1022, this, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before bindClickListeners and setupData, because both use them.
        setContentView(R.layout.activity_oauth_confirm);
        initView();
        bindClickListeners();
        setupData();
    }

    @Override
    public void onReqFailure(int code, String error, int id) {
        // Dispatches on the request id passed to reqPostParams; ids with no case here are ignored.
        switch (id) {
            case 1022:
                ToastUtils.showToast(this, error);
                infoLoaded = false;
                break;
            case 1023:
                // Storing "10002" makes OAuthMainActivity report this code to the calling app on
                // resume or back press.
                SpUtils.setOauthLogin(this, "10002");
                ToastUtils.showToast(this, error);
                break;
        }
    }

    @Override
    public void onReqSuccess(String content, int id) {
        switch (id) {
            case 1022:
                // A null bean leaves infoLoaded as it was, so confirm keeps retrying the info
                // request.
                OauthInfoBean bean = JsonUtils.parseObject(content, OauthInfoBean.class);
                if (bean != null) {
                    GlideImageLoader.getInstance().loadImage(oauthIcon, bean.getIcon(), R.drawable.ic_wis_icon);
                    oauthName.setText(bean.getName());
                    oauthInfo.setText(bean.getDescribe());
                    scope = bean.getScope();
                    infoLoaded = true;
                }
                break;
            case 1023:
                // closeOnStart is set before parsing, so it stays set even if the body is not
                // JSON; in that case no code is stored and the page stays open.
                GradeCodes.closeOnStart = true;
                try {
                    JSONObject json = new JSONObject(content);
                    // optString yields an empty string when the field is absent. OAuthMainActivity
                    // then treats that empty value like a missing result.
                    String code = json.optString("code");
                    SpUtils.setOauthLogin(activity, code);
                    // The oauthLogin flag is set by OAuthMainActivity.setupData; resetting it here
                    // means the shared auth Uri is cleared only on the first success.
                    if (GradeCodes.oauthLogin) {
                        GradeCodes.oauthLogin = false;
                        LanvifenTeacherApp.getInstance().setAuthUri(null);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
