package com.zhuge;

import android.app.Activity;

import com.lanvifen.intelligence.teachers.act.login.SignUpAdvisoryAct;

/**
 * Help for users without a full school account (visitor, experience and other non-"normal"
 * types): opens the sign-up advisory form, where they leave their school and phone.
 */
public class RegisterHelpUtils {

    /**
     * A "normal" user already has an account, so nothing is opened for that type.
     */
    public static void showRegisterHelp(String userType, Activity activity) {
        if ("normal".equals(userType)) {
            return;
        }
        SignUpAdvisoryAct.startAct(activity, true);
    }
}
