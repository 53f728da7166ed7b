/*
 * Walks the account and security screen under settings, starting from a stored login. It covers
 * changing the bound phone with an SMS code, changing the password, deleting the account, and the
 * deletion screen's branch for an initial password. accountAndSecurity is the common start, and
 * AccountRuns.open taps each label in turn, waiting each time for a new top screen. Results are
 * checked on the screens and on the server side: serverTakes posts a login with the password's
 * MD5, and SpUtils is read for the stored login state.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.logout.DeleteAccountAct;
import com.lanvifen.intelligence.teachers.act.login.logout.DeleteAccountResultAct;
import com.lanvifen.intelligence.teachers.act.login.pwd.RevisePwdAct;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Account and security, from the user-centre tab's settings, over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends AppTest {

    private Activity accountAndSecurity(String account, String password) throws Exception {
        AccountRuns.storedFastLogin(runner, account, password);
        AccountRuns.userCentre(runner);
        // Each label opens the next screen, so the order is settings first, then account and
        // security.
        Activity top = AccountRuns.open(runner, "设置", "账号与安全");
        assertTrue(runner.screen(), top instanceof UserMoreAndBagAct);
        return top;
    }

    @Test
    public void theBoundPhoneIsShownAndChangedWithAnSmsCode() throws Exception {
        Activity security = accountAndSecurity("zhangwei01", "123456");
        // The row is found by the masked number, which shows only the first three and last four
        // digits.
        Activity shown = AccountRuns.open(runner, "138****0001");
        assertTrue(runner.screen(), shown instanceof ShowBindPhoneActivity);
        assertTrue(runner.screen(), runner.screen().contains("您当前绑定手机号为：138****0001"));

        Activity bind = AccountRuns.open(runner, "更换手机号");
        assertTrue(runner.screen(), bind instanceof BindPhoneActivity);
        AppRunner.type(bind, R.id.et_pwd_pn, "13800009999");
        runner.tap("获取验证码");
        // The code is read from what the server side sent for the new number, once it exists.
        runner.settleUntil(() -> server.smsCode("13800009999") != null, 5000);
        AppRunner.type(bind, R.id.et_pwd_vc, server.smsCode("13800009999"));
        runner.tap("完成");
        // The wait ends only when the security screen is on top again with the new masked number,
        // which needs both screens above it closed.
        runner.settleUntil(() -> runner.top() == security && runner.screen().contains("138****9999"), 8000);

        assertTrue(runner.screen(), runner.screen().contains("138****9999"));
        assertTrue(shown.isFinishing() && bind.isFinishing());
    }

    @Test
    public void thePasswordIsChangedThenTheTeacherLogsInAgain() throws Exception {
        accountAndSecurity("zhangwei01", "123456");
        Activity revise = AccountRuns.open(runner, "修改密码");
        assertTrue(runner.screen(), revise instanceof RevisePwdAct);
        AppRunner.type(revise, R.id.et_old_password, "123456");
        AppRunner.type(revise, R.id.et_new_password, "abc12345");
        AppRunner.type(revise, R.id.et_re_new_password, "abc12345");
        runner.tap("确定");
        Activity top = runner.settleUntil(() -> runner.top() instanceof LoginMainAct, 5000);

        assertTrue(runner.screen(), top instanceof LoginMainAct);
        // A successful change drops the login and opens the login screen.
        assertEquals("修改成功,请重新登录", AppRunner.lastToast());
        assertTrue(AccountRuns.serverTakes(runner, "zhangwei01", "abc12345"));
        // The server takes the new password, while the stored login flag is cleared.
        assertFalse(SpUtils.isLoggedIn(app));
    }

    @Test
    public void theAccountIsDeletedAfterTheCountdown() throws Exception {
        accountAndSecurity("lina02", "abc123");
        Activity delete = AccountRuns.open(runner, "账号注销");
        assertTrue(runner.screen(), delete instanceof DeleteAccountAct);
        runner.tap("下一步");
        // Next without the notice ticked only toasts and stays on the screen.
        assertEquals("请勾选注销须知后申请", AppRunner.lastToast());
        ((CheckBox) delete.findViewById(R.id.cb_box_delete_tip)).setChecked(true);
        Activity result = AccountRuns.open(runner, "下一步");
        assertTrue(runner.screen(), result instanceof DeleteAccountResultAct);

        // The result screen counts down before it shows success; 8000 ms covers that.
        runner.settleUntil(() -> runner.screen().contains("账号注销成功"), 8000);
        assertTrue(runner.screen(), runner.screen().contains("您的账号已注销，感谢您的使用"));
        runner.tap("完成");
        Activity top = runner.settleUntil(() -> runner.top() instanceof LoginMainAct, 5000);
        assertTrue(runner.screen(), top instanceof LoginMainAct);
        // The account is the first entry of the fast login info, and it is left empty after
        // deletion.
        assertEquals("", SpUtils.getFastLoginInfo(app).get(0));
        // After deletion the server no longer takes the old login.
        assertFalse(AccountRuns.serverTakes(runner, "lina02", "abc123"));
    }

    /** Taps the deletion row and tells whether the unusual screen opened, then closes it. */
    private boolean deletionIsUnusual() throws InterruptedException {
        Activity delete = AccountRuns.open(runner, "账号注销");
        assertTrue(runner.screen(), delete instanceof DeleteAccountAct);
        // The deletion screen with the tip view in its layout is the unusual one.
        boolean unusual = delete.findViewById(R.id.tv_unusual_tip) != null;
        // The title's back button closes the screen, so the next call starts again from the
        // security screen.
        delete.findViewById(R.id.title_iv_left).performClick();
        runner.settle(100);
        return unusual;
    }

    /**
     * The deletion's branch: while the saved password of the last login (fast: index 1, real-name:
     * index 6) is the initial password's MD5, the teacher is asked to change it first.
     */
    @Test
    public void deletionAsksToChangeTheInitialPasswordFirst() throws Exception {
        accountAndSecurity("wangfang01", "88888888");
        // After logging in with this password, the unusual screen shows, so 88888888 counts as the
        // initial password here.
        assertTrue(deletionIsUnusual());

        // With the real-name flag, index 6 of the real-name list is read; it holds the initial
        // password's MD5, so the screen is still unusual.
        SpUtils.setLoginFlag(app, "real");
        SpUtils.saveRealAccount(app, Arrays.asList("江苏省-南京市-玄武区", "玄武实验初级中学", "王芳", "2002", "320102",
                "玄武实验初级中学", Md5Utils.md5("88888888"), "100004"));
        assertTrue(deletionIsUnusual());
        SpUtils.saveRealAccount(app, Arrays.asList("江苏省-南京市-玄武区", "玄武实验初级中学", "王芳", "2002", "320102",
                "玄武实验初级中学", Md5Utils.md5("abc12345"), "100004"));
        // With another password's MD5 at index 6, the plain deletion screen shows.
        assertFalse(deletionIsUnusual());
        SpUtils.setLoginFlag(app, "fast");
        SpUtils.saveFastLoginInfo(app, Arrays.asList("wangfang01", Md5Utils.md5("abc12345"), "8", "100004"));
        // Back on the fast flag, index 1 holds the other password's MD5, so the screen is again
        // plain.
        assertFalse(deletionIsUnusual());

        // From the unusual screen the teacher goes on to change the password.
        SpUtils.saveFastLoginInfo(app, Arrays.asList("wangfang01", Md5Utils.md5("88888888"), "8", "100004"));
        Activity delete = AccountRuns.open(runner, "账号注销");
        assertTrue(runner.screen(), runner.screen().contains("我们发现您目前的账号仍在使用有泄漏风险的初始密码"));
        assertTrue(runner.screen(), AccountRuns.open(runner, "修改密码") instanceof RevisePwdAct);
        // Going on to change the password closes the deletion screen.
        assertTrue(delete.isFinishing());
    }

    @Test
    public void aRefusedDeletionShowsTheServersReason() throws Exception {
        accountAndSecurity("zhangwei01", "123456");
        Activity delete = AccountRuns.open(runner, "账号注销");
        ((CheckBox) delete.findViewById(R.id.cb_box_delete_tip)).setChecked(true);
        AccountRuns.open(runner, "下一步");
        runner.settleUntil(() -> runner.screen().contains("账号注销失败"), 8000);

        // The server refuses the deletion while the account still has classes, and the result
        // screen shows its reason.
        assertTrue(runner.screen(), runner.screen().contains("您的账号下还有班级"));
        assertTrue(runner.screen(), runner.screen().contains("请先解散或移交班级后，再申请注销账号"));
        // The refused deletion leaves the account able to log in.
        assertTrue(AccountRuns.serverTakes(runner, "zhangwei01", "123456"));
    }
}
