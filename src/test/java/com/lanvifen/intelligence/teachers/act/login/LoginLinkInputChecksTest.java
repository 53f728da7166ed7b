/*
 * Walks the registration-help and forgotten-password forms through their failing inputs, one
 * message at a time, and checks that each form keeps the user on the same screen. tapAndExpect is
 * the core step: it notes the toast count, taps, waits for a new toast and compares the latest one
 * with the expected text. This tests checks made on the device and checks answered by the server
 * in the same way. LoginLinks supplies the launch, picker, captcha and code helpers.
 */
package com.lanvifen.intelligence.teachers.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.pwd.ResetPasswordAct;
import com.lanvifen.intelligence.teachers.act.login.pwd.RetrievePasswordAct;
import com.lanvifen.intelligence.teachers.widget.GraphicVerificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input checks of the registration-help and forgotten-password screens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinkInputChecksTest extends AppTest {

    /** Taps the button and waits for the message (some checks are the server's). */
    private void tapAndExpect(String button, String message) throws InterruptedException {
        // Counting toasts rather than resetting them means a message identical to the previous one
        // still counts as new.
        int shown = ShadowToast.shownToastCount();
        runner.tap(button);
        runner.settleUntil(() -> ShadowToast.shownToastCount() > shown, 5000);
        assertEquals(runner.screen(), message, AppRunner.lastToast());
    }

    @Test
    public void registrationHelpChecks() throws Exception {
        assertTrue(runner.screen(), LoginLinks.loginScreen(runner, "fast") instanceof LoginMainAct);
        runner.tap("注册帮助");
        Activity signUp = runner.settle(500);
        assertTrue(runner.screen(), signUp instanceof SignUpAdvisoryAct);

        tapAndExpect("获取验证码", "请先输入您的手机号码");
        // Ten digits, one short of the eleven used elsewhere, so the format message is shown
        // instead of the empty-field one.
        AppRunner.type(signUp, R.id.et_sign_up_phone, "1380000111");
        tapAndExpect("获取验证码", "请输入正确的手机号");
        // Neither phone check fetched a captcha, so both stopped before the server was asked.
        assertNull(server.lastCaptchaToken());

        LoginLinks.pickFirst(runner, signUp, R.id.et_sign_up_area);
        LoginLinks.pickFirst(runner, signUp, R.id.et_sign_up_school);
        // A name of only spaces. Once the period is picked the button turns on anyway, but the
        // submit check below still rejects the name as empty.
        AppRunner.type(signUp, R.id.et_sign_up_name, "   ");
        AppRunner.type(signUp, R.id.et_sign_up_code, "123456");
        // The period is still unpicked, so the button stays off.
        assertFalse(signUp.findViewById(R.id.btn_sign_up).isEnabled());
        LoginLinks.pickFirst(runner, signUp, R.id.et_sign_up_period);
        assertTrue(signUp.findViewById(R.id.btn_sign_up).isEnabled());

        // Each correction exposes the next check in order: name, then phone, then code. The code
        // "123456" is rejected by the server.
        tapAndExpect("提交", "输入内容不得为空");
        AppRunner.type(signUp, R.id.et_sign_up_name, "张明");
        tapAndExpect("提交", "请输入正确的手机号");
        AppRunner.type(signUp, R.id.et_sign_up_phone, "13800001111");
        tapAndExpect("提交", "验证码错误");
        assertTrue(runner.screen(), runner.top() instanceof SignUpAdvisoryAct);
    }

    @Test
    public void forgottenPasswordChecks() throws Exception {
        assertTrue(runner.screen(), LoginLinks.loginScreen(runner, "real") instanceof RealNameLoginAct);
        runner.tap("忘记密码？");
        Activity retrieve = runner.settle(500);
        assertTrue(runner.screen(), retrieve instanceof RetrievePasswordAct);

        tapAndExpect("获取验证码", "请输入手机号");
        // Eleven digits starting with 2, so only the format check can reject it.
        AppRunner.type(retrieve, R.id.et_forget_pwd_pn, "23800000002");
        tapAndExpect("获取验证码", "请输入正确的手机号");
        AppRunner.type(retrieve, R.id.et_forget_pwd_pn, "13800000002");
        runner.tap("获取验证码");
        GraphicVerificationDialog captcha = LoginLinks.captchaDialog(runner);
        // otherThan raises the captcha code's last digit by one, wrapping 9 to 0. For example,
        // "4829" becomes "4820", so the answer is always wrong but keeps the same form.
        LoginLinks.answerCaptcha(runner, LoginLinks.otherThan(server.captchaCode(server.lastCaptchaToken())));
        assertEquals("图形验证码错误", AppRunner.lastToast());
        // A wrong captcha leaves the dialog open and sends no SMS, so no code exists yet for the
        // phone.
        assertTrue(captcha.isShowing());
        assertNull(server.smsCode("13800000002"));
        LoginLinks.passCaptcha(runner);

        // Same trick as the captcha: the real SMS code with its last digit changed.
        AppRunner.type(retrieve, R.id.et_forget_pwd_vc, LoginLinks.otherThan(server.smsCode("13800000002")));
        tapAndExpect("下一步", "验证码错误");
        assertTrue(runner.screen(), runner.top() instanceof RetrievePasswordAct);
        AppRunner.type(retrieve, R.id.et_forget_pwd_vc, server.smsCode("13800000002"));
        runner.tap("下一步");
        Activity reset = runner.settleUntil(() -> runner.top() instanceof ResetPasswordAct, 5000);
        assertTrue(runner.screen(), reset instanceof ResetPasswordAct);

        // The commit button is not clickable before any password is typed.
        assertFalse(reset.findViewById(R.id.btn_commit_new_pwd).isClickable());
        String[][] cases = {
                {"abc123", "abc124", "两次输入的密码不一致哦"},
                {"abc12", "abc12", "密码不能少于6位"},
                {"abc 123", "abc 123", "密码不能包含空格"},
                {"12345678", "12345678", "密码需要同时包含字母和数字哦"},
        };
        // Fills both fields afresh for each case. The four messages come from the mismatch, the
        // length under 6, the space, and the letters-and-digits checks.
        for (String[] c : cases) {
            AppRunner.type(reset, R.id.et_new_password, c[0]);
            AppRunner.type(reset, R.id.et_re_new_password, c[1]);
            tapAndExpect("确定", c[2]);
        }
        assertTrue(runner.screen(), runner.top() instanceof ResetPasswordAct);
    }
}
