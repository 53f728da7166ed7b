package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.FlushActivity;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.authorlogin.ScanActivity;
import com.lanvifen.intelligence.teachers.datamanager.TaskFlagManager;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.fragment.UserCenterMainFrg;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.Proxy;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

/** The user centre's jobs, each from the app's start with a stored login, over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private static StubServer server;
    private Application app;
    private AppRunner runner;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        runner = new AppRunner(server);
    }

    /** Consent and guide seen, and what a fast login of zhangwei01 stores. */
    private void storedLogin() throws Exception {
        SpUtils.setShowSecrecy(app, true);
        SpUtils.setPrivacyVersion(app, "3");
        SpUtils.setTheFirst(app, 321);
        LanvifenTeacherApp.getInstance().afterAgreePrivacy();
        Request login = new Request.Builder().url(server.baseUrl() + "/teacher/login/login")
                .post(new FormBody.Builder().add("username", "zhangwei01")
                        .add("password", "e10adc3949ba59abbe56e057f20f883e").build()).build();
        try (Response response = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(login).execute()) {
            String data = new JSONObject(response.body().string()).getJSONObject("data").toString();
            UserLoginInfoEntity entity = JsonUtils.parseObject(data, UserLoginInfoEntity.class);
            SpUtils.saveLoginInfo(app, entity);
            SpUtils.setLoginFlag(app, "fast");
            SpUtils.setLoggedInFlag(app, true);
            SpUtils.saveFastLoginInfo(app, Arrays.asList("zhangwei01", "123456", "6", entity.getUid()));
            TaskFlagManager.getInstance(app).setTaskFlags(app, 63);
            SpUtils.setUserType(app, entity.getUserType());
            SpUtils.saveTeacherLoginAccount(app, "zhangwei01", "123456_6", entity.getUid(), entity.getToken());
            SpUtils.setTeacherLoggedIn(app, true);
            SpUtils.setTouristLoginFlag(app, "");
        }
    }

    /** From the launcher through the splash to the main screen, then its user-centre tab. */
    private UserCenterMainFrg openUserCentre() throws Exception {
        storedLogin();
        runner.launch();
        Activity top = runner.settle(2000);
        if (top instanceof FlushActivity) {
            top.findViewById(R.id.tv_skip).performClick();
            top = runner.settle(1500);
        }
        assertTrue(runner.screen(), top instanceof MainActivity);
        MainActivity main = (MainActivity) top;
        ((BottomNavigationViewEx) main.findViewById(R.id.bottom_navigation_bar)).getBottomNavigationItemView(3).performClick();
        runner.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterMainFrg) {
                return (UserCenterMainFrg) f;
            }
        }
        throw new AssertionError(runner.screen());
    }

    /** The row of the user-centre list that shows the text. */
    private static View row(UserCenterMainFrg tab, String text) {
        RecyclerView list = tab.getView().findViewById(R.id.rv_user_center);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + AppRunner.texts(list));
    }

    /** Taps the row and returns the screen it asks for, without starting it. */
    private Intent opens(UserCenterMainFrg tab, String text) {
        row(tab, text).findViewById(R.id.rl_item_uc).performClick();
        return Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    @Test
    public void userCentreTabShowsTheTeacherAndOpensItsEntries() throws Exception {
        UserCenterMainFrg tab = openUserCentre();
        TextView name = tab.getView().findViewById(R.id.tv_user_name);
        runner.settleUntil(() -> name.getText().length() > 0, 5000);
        assertEquals("张伟", name.getText().toString());
        assertEquals("东城实验小学", ((TextView) tab.getView().findViewById(R.id.tv_user_school)).getText().toString());
        // Two notices and a report, none read yet.
        View dot = row(tab, "消息中心").findViewById(R.id.item_uc_red_point);
        runner.settleUntil(() -> dot.getVisibility() == View.VISIBLE, 5000);
        assertEquals(2, UserCenterMainFrg.sysNum);
        assertEquals(1, UserCenterMainFrg.reportNum);
        assertEquals(View.VISIBLE, dot.getVisibility());

        tab.getView().findViewById(R.id.iv_user_avatar).performClick();
        Intent profile = Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(UserInfoAct.class.getName(), profile.getComponent().getClassName());
        assertEquals("https://static.example/portrait/100001.jpg", profile.getStringExtra("portraitUrl"));
        Intent messages = opens(tab, "消息中心");
        assertEquals(InfoCenterActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(2, messages.getIntExtra("sysNum", 0));
        assertEquals(1, messages.getIntExtra("reportNum", 0));
        Intent kit = opens(tab, "小锦囊");
        assertEquals(UserMoreAndBagAct.class.getName(), kit.getComponent().getClassName());
        assertEquals("翼课小锦囊", kit.getStringExtra("type"));
        assertEquals(ScanActivity.class.getName(), opens(tab, "扫一扫").getComponent().getClassName());
        assertEquals(OnLineServiceActivity.class.getName(), opens(tab, "在线客服").getComponent().getClassName());
        assertEquals(UserSettingAct.class.getName(), opens(tab, "设置").getComponent().getClassName());
    }
}
