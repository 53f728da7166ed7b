package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.Toast;


import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.datamanager.TaskFlagManager;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lanvifen.intelligence.teachers.utils.SpUtils;

/** Shared steps of the user-centre tests: a stored login, the main screen, the user-centre tab. */
final class AccountRuns {

    private AccountRuns() {
    }

    /**
     * Consent and guide seen, no banner, and what LoginHelper.loginFast stores after a fast login
     * of the account with this password.
     */
    static void storedFastLogin(AppRunner runner, String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        runner.server.removeBanners();
        SpUtils.setShowSecrecy(app, true);
        SpUtils.setPrivacyVersion(app, "3");
        SpUtils.setTheFirst(app, 321);
        LanvifenTeacherApp.getInstance().afterAgreePrivacy();
        String md5 = Md5Utils.md5(password);
        Request login = new Request.Builder().url(runner.server.baseUrl() + "/teacher/login/login")
                .post(new FormBody.Builder().add("username", account).add("password", md5).build()).build();
        try (Response response = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(login).execute()) {
            String data = new JSONObject(response.body().string()).getJSONObject("data").toString();
            UserLoginInfoEntity entity = JsonUtils.parseObject(data, UserLoginInfoEntity.class);
            SpUtils.saveLoginInfo(app, entity);
            SpUtils.setLoginFlag(app, "fast");
            SpUtils.setLoggedInFlag(app, true);
            SpUtils.saveFastLoginInfo(app, new ArrayList<>(Arrays.asList(account, md5, String.valueOf(password.length()), entity.getUid())));
            TaskFlagManager.getInstance(app).setTaskFlags(app, 63);
            SpUtils.setUserType(app, entity.getUserType());
            SpUtils.saveTeacherLoginAccount(app, account, md5 + "_" + password.length(), entity.getUid(), entity.getToken());
            SpUtils.setTeacherLoggedIn(app, true);
            SpUtils.setTouristLoginFlag(app, "");
        }
    }

    /** From the launcher to the main screen, then its user-centre tab, once it shows the teacher. */
    static MainActivity userCentre(AppRunner runner) throws Exception {
        runner.launch();
        Activity top = runner.settleUntil(() -> runner.top() instanceof MainActivity, 10000);
        assertTrue(runner.screen(), top instanceof MainActivity);
        MainActivity main = (MainActivity) top;
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        nav.getBottomNavigationItemView(3).performClick();
        runner.settle(500);
        return main;
    }

    /** Opens a row of the user-centre tab, then of each screen in turn, by the texts shown. */
    static Activity open(AppRunner runner, String... texts) throws InterruptedException {
        for (String text : texts) {
            Activity before = runner.top();
            runner.tap(text);
            runner.settleUntil(() -> runner.top() != before, 5000);
        }
        return runner.top();
    }

    /** The text of the latest toast, a custom toast's view included. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return String.join(" ", AppRunner.texts(toast.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether the server takes this password for the account now. */
    static boolean serverTakes(AppRunner runner, String account, String password) throws Exception {
        Request login = new Request.Builder().url(runner.server.baseUrl() + "/teacher/login/login")
                .post(new FormBody.Builder().add("username", account).add("password", Md5Utils.md5(password)).build()).build();
        try (Response response = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(login).execute()) {
            return new JSONObject(response.body().string()).getInt("status") == 0;
        }
    }
}
