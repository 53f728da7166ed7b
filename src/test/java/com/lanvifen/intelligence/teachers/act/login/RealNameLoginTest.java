/*
 * Covers the real-name login form: picking a school through the region and school screens, logging
 * in, and how the saved real-account list is read at start and rewritten after login. savedAccount
 * seeds that list before launch so the form opens filled in. login fills in the name and password
 * unless the name is null, ticks the agreement and taps the button. After a login the tests check
 * the uid held by LanvifenTeacherApp, the saved list, the top activity and the open activities
 * kept by ActivityStack.
 */
package com.lanvifen.intelligence.teachers.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The real-name login, from the app's start over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameLoginTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        server.removeBanners();
        AppRunner.consentGiven();
        // The "real" flag makes launch open RealNameLoginAct instead of the fast login.
        SpUtils.setLoginFlag(app, "real");
    }

    /** The form as a real-name login of this teacher left it: region … school name, password MD5, uid. */
    private void savedAccount(String school, String schoolId, String county, String name, String md5, String uid) {
        // Builds the eight-entry list in the order the app saves it: region, school, name, school
        // id, a fixed "110108" entry, school again, password value, uid. The first test reads the
        // same shape back.
        SpUtils.saveRealAccount(app, Arrays.asList("北京市-北京市-" + county, school, name, schoolId,
                "110108", school, md5, uid));
    }

    private Activity login(Activity form, String name, String password) throws InterruptedException {
        // A null name keeps what the saved account put in the form, so the test logs in with the
        // prefilled fields only.
        if (name != null) {
            ((EditText) form.findViewById(R.id.et_real_login_name)).setText(name);
            ((EditText) form.findViewById(R.id.et_real_login_password)).setText(password);
        }
        ((CheckBox) form.findViewById(R.id.checkbox_pri)).setChecked(true);
        runner.tap("登录");
        // Returns the top activity after settling, so callers can see where the tap led.
        return runner.settle(2000);
    }

    @Test
    public void pickingTheSchoolAndLoggingInOpensTheHomeAndKeepsTheForm() throws Exception {
        runner.launch();
        // The top activity after launch is the form itself, which later assertions compare by
        // identity.
        Activity form = runner.settle(3000);
        form.findViewById(R.id.et_real_login_school).performClick();
        runner.settle(500);
        runner.tap("选择所在地区");
        runner.settle(1000);
        runner.tap("完成");
        runner.settle(1000);
        runner.tap("东城实验小学");
        // Compares identity, not type: picking must return to this same form instance.
        assertTrue(runner.screen(), runner.settle(500) == form);
        assertEquals("东城实验小学", ((TextView) form.findViewById(R.id.et_real_login_school)).getText().toString());

        Activity top = login(form, "张伟", "123456");
        assertTrue(runner.screen(), top instanceof MainActivity);
        assertEquals("real", SpUtils.getLoginFlag(app));
        assertEquals("100001", LanvifenTeacherApp.getInstance().getUid());
        // After login the list holds the picked school's id, the "110101" entry and the uid. None
        // of these came from a seed.
        assertEquals(Arrays.asList("北京市-北京市-东城区", "东城实验小学", "张伟", "1001", "110101", "东城实验小学",
                "e10adc3949ba59abbe56e057f20f883e", "100001"), SpUtils.getRealAccount(app));
    }

    @Test
    public void theSavedAccountFillsTheFormAWrongPasswordIsToldAndAnUnknownNameGetsTheDialog() throws Exception {
        savedAccount("东城实验小学", "1001", "东城区", "张伟", "e10adc3949ba59abbe56e057f20f883e", "100001");
        runner.launch();
        Activity form = runner.settle(3000);
        List<String> texts = AppRunner.texts(form.getWindow().getDecorView());
        assertTrue(runner.screen(), texts.containsAll(Arrays.asList("东城实验小学", "张伟")));
        // With the seeded account the button is already enabled before anything is typed.
        assertTrue(form.findViewById(R.id.btn_login_real).isEnabled());

        login(form, "张伟", "654321");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong password gives only the toast, and no dialog appears.
        assertTrue(runner.screen(), AppRunner.shownDialog() == null);

        // An unknown name gives the TwoBtnDialog instead of a toast.
        login(form, "张三", "123456");
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof TwoBtnDialog);
        assertTrue(runner.screen(), runner.screen().contains("该账号不存在"));
    }

    /**
     * Rule: a name two teachers of the school share (10001) is settled by choosing the account;
     * the chosen one, an individual account with no class yet, gets the class register page over the home.
     */
    @Test
    public void aSharedNameLogsInWithTheChosenAccount() throws Exception {
        // The seeded uid is empty, so the account must be settled through the shared name.
        savedAccount("海淀实验小学", "1011", "海淀区", "李娜", "e99a18c428cb38d5f260853678922e03", "");
        runner.launch();
        // Passes a null name to log in with the prefilled form as seeded.
        Activity choose = login(runner.settle(3000), null, null);
        assertTrue(runner.screen(), choose instanceof ChooseAccountAct);
        assertEquals("该学校有多个同名账号，请选择您的账号", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.screen(), AppRunner.texts(choose.getWindow().getDecorView())
                .containsAll(Arrays.asList("13800000002", "13800000003")));

        runner.tap("13800000003");
        Activity register = runner.settleOn(BaseLanvifenWebViewAct.class, 5000);
        // The register page opens with this url extra.
        assertEquals("https://mapi.school.example/page/app/teacher/class/register", register.getIntent().getStringExtra("url"));
        List<Activity> open = ActivityStack.getInstance().getActivities();
        // The activity just under the top is MainActivity, so the register page opened over the
        // home screen.
        assertTrue(open.toString(), open.get(open.size() - 2) instanceof MainActivity);
        assertEquals("100003", LanvifenTeacherApp.getInstance().getUid());
        // Entry 7 of the saved list is the uid slot, now filled with the chosen account's uid.
        assertEquals("100003", SpUtils.getRealAccount(app).get(7));
    }
}
