/*
 * Fills in the whole registration-help form reached from the real-name login, passes the captcha
 * and the SMS code, then checks the confirmation dialog's exact texts. It also checks that
 * dismissing the dialog returns to the login. pickFirst takes the first rows of each picker, so
 * the school named in the dialog is the one those first rows give.
 */
package com.lanvifen.intelligence.teachers.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.widget.dialog.OneBtnDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Registration help, from the app's start over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAdvisoryTest extends AppTest {

    @Test
    public void registrationHelpFromTheRealNameLoginIsCommittedAndAnswered() throws Exception {
        assertTrue(runner.screen(), LoginLinks.loginScreen(runner, "real") instanceof RealNameLoginAct);
        runner.tap("注册帮助");
        Activity signUp = runner.settle(500);
        assertTrue(runner.screen(), signUp instanceof SignUpAdvisoryAct);

        LoginLinks.pickFirst(runner, signUp, R.id.et_sign_up_area);
        LoginLinks.pickFirst(runner, signUp, R.id.et_sign_up_school);
        AppRunner.type(signUp, R.id.et_sign_up_name, "张明");
        AppRunner.type(signUp, R.id.et_sign_up_phone, "13800001111");
        runner.tap("获取验证码");
        Bitmap captcha = ((BitmapDrawable) ((ImageView) LoginLinks.captchaDialog(runner)
                .findViewById(R.id.iv_graphic)).getDrawable()).getBitmap();
        // Checks the captcha bitmap's width of 140 before answering it.
        assertEquals("the server's 4-digit captcha image", 140, captcha.getWidth());
        LoginLinks.passCaptcha(runner);
        // Reads the SMS code the server issued for this phone, so no fixed code is used.
        AppRunner.type(signUp, R.id.et_sign_up_code, server.smsCode("13800001111"));
        // The period is picked last, because in the input-check test picking it is what enabled
        // the submit button.
        LoginLinks.pickFirst(runner, signUp, R.id.et_sign_up_period);
        runner.tap("提交");
        runner.settleUntil(() -> AppRunner.shownDialog() instanceof OneBtnDialog, 5000);

        // The dialog's texts in order: title, a message with the name, school, a count and the
        // phone, then the button.
        assertEquals(runner.screen(), Arrays.asList("提交成功",
                        "张明老师，您的东城实验小学注册信息已收到（第1条），我们会尽快联系 13800001111。", "知道了"),
                AppRunner.texts(AppRunner.shownDialog().getWindow().getDecorView()));
        runner.tap("知道了");
        // Dismissing the dialog returns to the real-name login, where the flow began.
        assertTrue(runner.screen(), runner.settle(500) instanceof RealNameLoginAct);
    }
}
