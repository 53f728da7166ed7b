/*
 * Checks the 60-second wait after an SMS code is sent, on both the forgotten-password and the
 * registration-help screens. assertCountingDown reads the button text, confirms the button is not
 * clickable, and checks that a touch fetches no new captcha token. assertSendsAgainAfterAMinute
 * moves the main looper's clock on by 60 s and expects a new token. Between the two, the
 * forgotten-password test leaves and destroys its screen, showing that the countdown outlives the
 * activity.
 */
package com.lanvifen.intelligence.teachers.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.pwd.RetrievePasswordAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** After an SMS code is sent, its button counts down and sends no other code until the end. */
@RunWith(RobolectricTestRunner.class)
public class SmsResendIntervalTest extends AppTest {

    /** The button shows a countdown from 60 s, can't be tapped, and a tap asks for no captcha. */
    private void assertCountingDown(TextView button, String token) throws InterruptedException {
        // "5\d" covers 50 to 59, so "(58s)" passes: a check made a few seconds after sending still
        // matches.
        assertTrue(button.getText().toString(), button.getText().toString().matches("重新发送\\((5\\d|60)s\\)"));
        assertFalse(button.isClickable());
        // Uses touch rather than performClick, because performClick would run the handler even on
        // an unclickable view.
        LoginLinks.touch(button);
        runner.settle(300);
        // An unchanged token means the touch fetched no captcha.
        assertEquals(token, server.lastCaptchaToken());
    }

    /** At the end of the countdown the button sends again: a tap brings a new captcha. */
    private void assertSendsAgainAfterAMinute(TextView button, String token) throws InterruptedException {
        // Idling the looper clock by 60 s runs the countdown's queued steps without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        LoginLinks.touch(button);
        assertNotNull(runner.screen(), LoginLinks.captchaDialog(runner));
        // A different token proves a new captcha was fetched for the resend.
        assertNotEquals(token, server.lastCaptchaToken());
    }

    @Test
    public void forgottenPasswordCodeWaitsEvenWhenTheScreenIsLeftAndReopened() throws Exception {
        LoginLinks.loginScreen(runner, "fast");
        runner.tap("忘记密码？");
        Activity retrieve = runner.settle(500);
        AppRunner.type(retrieve, R.id.et_forget_pwd_pn, "13800000002");
        runner.tap("获取验证码");
        LoginLinks.passCaptcha(runner);
        String token = server.lastCaptchaToken();
        assertCountingDown(retrieve.findViewById(R.id.btn_send_vc), token);

        // The title's back button leaves the screen for the fast login.
        retrieve.findViewById(R.id.title_iv_left).performClick();
        assertTrue(runner.screen(), runner.settle(300) instanceof LoginMainAct);
        // The system destroys the finished screen; AppRunner leaves that to the test.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are called in this order, as the system would call them, so the
        // reopened screen starts with the old one gone.
        system.callActivityOnPause(retrieve);
        system.callActivityOnStop(retrieve);
        system.callActivityOnDestroy(retrieve);
        runner.tap("忘记密码？");
        Activity again = runner.settle(500);
        assertTrue(runner.screen(), again instanceof RetrievePasswordAct);
        TextView button = again.findViewById(R.id.btn_send_vc);
        // The new activity still counts down against the first token, so the countdown state lives
        // outside the destroyed screen.
        assertCountingDown(button, token);

        // The phone is typed on the new screen before the resend.
        AppRunner.type(again, R.id.et_forget_pwd_pn, "13800000002");
        assertSendsAgainAfterAMinute(button, token);
    }

    @Test
    public void registrationHelpCodeWaitsForTheCountdown() throws Exception {
        LoginLinks.loginScreen(runner, "real");
        runner.tap("注册帮助");
        Activity signUp = runner.settle(500);
        AppRunner.type(signUp, R.id.et_sign_up_phone, "13800001111");
        runner.tap("获取验证码");
        LoginLinks.passCaptcha(runner);
        String token = server.lastCaptchaToken();
        TextView button = signUp.findViewById(R.id.btn_sign_up_code);
        assertCountingDown(button, token);

        // The registration-help button follows the same 60-second rule as the forgotten-password
        // one.
        assertSendsAgainAfterAMinute(button, token);
    }
}
