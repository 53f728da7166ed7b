/*
 * Follows one forgotten-password run to its end. It starts from the fast login screen, enters the
 * phone number, passes the captcha, enters the SMS code and sets a new password. It then logs in
 * on the fast screen with that password. server.smsCode reads the code sent to the phone, so no
 * fixed code is needed, and each step waits for its screen or condition instead of a fixed time.
 */
package com.lanvifen.intelligence.teachers.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.pwd.ResetPasswordAct;
import com.lanvifen.intelligence.teachers.act.login.pwd.RetrievePasswordAct;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forgotten password, from the app's start over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest extends AppTest {

    @Test
    public void aNewPasswordSetByPhoneWorksAtTheNextLogin() throws Exception {
        assertTrue(runner.screen(), LoginLinks.loginScreen(runner, "fast") instanceof LoginMainAct);
        runner.tap("忘记密码？");
        Activity retrieve = runner.settle(500);
        assertTrue(runner.screen(), retrieve instanceof RetrievePasswordAct);

        AppRunner.type(retrieve, R.id.et_forget_pwd_pn, "13800000002");
        runner.tap("获取验证码");
        // passCaptcha answers with the code of the last fetched captcha, so the SMS is sent.
        LoginLinks.passCaptcha(runner);
        assertEquals("验证码已发送", AppRunner.lastToast());
        AppRunner.type(retrieve, R.id.et_forget_pwd_vc, server.smsCode("13800000002"));
        runner.tap("下一步");
        Activity reset = runner.settleUntil(() -> runner.top() instanceof ResetPasswordAct, 5000);
        assertTrue(runner.screen(), reset instanceof ResetPasswordAct);

        // Letters and digits, eight long, with no space, so it passes every reset check in the
        // input-check test.
        AppRunner.type(reset, R.id.et_new_password, "abc12345");
        AppRunner.type(reset, R.id.et_re_new_password, "abc12345");
        runner.tap("确定");
        // A successful reset returns to the fast login screen.
        Activity login = runner.settleUntil(() -> runner.top() instanceof LoginMainAct, 5000);
        assertTrue(runner.screen(), login instanceof LoginMainAct);
        assertEquals("修改成功", AppRunner.lastToast());

        AppRunner.type(login, R.id.et_fast_login_account, "13800000002");
        AppRunner.type(login, R.id.et_fast_login_password, "abc12345");
        ((CheckBox) login.findViewById(R.id.checkbox_pri)).setChecked(true);
        runner.tap("登录");
        // Logging in with the new password shows the server kept it.
        runner.settleUntil(() -> SpUtils.isLoggedIn(RuntimeEnvironment.getApplication()), 5000);
        assertTrue(runner.screen(), SpUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
