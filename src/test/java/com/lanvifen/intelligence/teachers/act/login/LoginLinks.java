package com.lanvifen.intelligence.teachers.act.login;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.widget.GraphicVerificationDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the login-link tests (sign-up help, forgotten password). */
final class LoginLinks {

    private LoginLinks() {
    }

    /**
     * Starts the app with consent given, the guide seen, no banner and the given last login flag
     * ("fast" opens LoginMainAct, "real" RealNameLoginAct), and returns the login screen.
     */
    static Activity loginScreen(AppRunner runner, String loginFlag) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        runner.server.removeBanners();
        AppRunner.consentGiven();
        SpUtils.setLoginFlag(app, loginFlag);
        runner.launch();
        return runner.settleUntil(() -> runner.top() instanceof LoginMainAct || runner.top() instanceof RealNameLoginAct, 10000);
    }

    /** Waits for the captcha dialog to show (other dialogs may have come and gone since) and returns it, or null. */
    static GraphicVerificationDialog captchaDialog(AppRunner runner) throws InterruptedException {
        runner.settleUntil(() -> AppRunner.showing(GraphicVerificationDialog.class) != null, 5000);
        return AppRunner.showing(GraphicVerificationDialog.class);
    }

    /** Types the given text into the showing captcha dialog, confirms, and waits for the answer. */
    static void answerCaptcha(AppRunner runner, String text) throws InterruptedException {
        GraphicVerificationDialog dialog = captchaDialog(runner);
        ((EditText) dialog.findViewById(R.id.et_graphic)).setText(text);
        int shown = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.tv_confirm).performClick();
        runner.settleUntil(() -> !dialog.isShowing() || ShadowToast.shownToastCount() > shown, 5000);
    }

    /** Types the code drawn in the captcha the app fetched last, as the user reads it off the image. */
    static void passCaptcha(AppRunner runner) throws InterruptedException {
        captchaDialog(runner);
        answerCaptcha(runner, runner.server.captchaCode(runner.server.lastCaptchaToken()));
    }

    /** A finger's tap: unlike performClick it does nothing on a view that is not clickable. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Opens the picker of a field (its rows may come from the server) and takes the first rows. */
    static void pickFirst(AppRunner runner, Activity activity, int fieldId) throws InterruptedException {
        activity.findViewById(fieldId).performClick();
        runner.settleUntil(() -> AppRunner.shownDialog() != null
                && AppRunner.findByText(AppRunner.shownDialog().getWindow().getDecorView(), "完成") != null, 5000);
        runner.tap("完成");
    }

    /** A code of the same form that is not the given one. */
    static String otherThan(String code) {
        char last = code.charAt(code.length() - 1);
        return code.substring(0, code.length() - 1) + (char) ('0' + (last - '0' + 1) % 10);
    }
}
