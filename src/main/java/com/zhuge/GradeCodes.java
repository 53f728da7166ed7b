package com.zhuge;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide flags shared between screens, and the grade names by grade code.
 */
public class GradeCodes {

    /**
     * True while a third-party OAuth login is in progress. The login screens then hide the tourist
     * and scan entries, back closes only the login screen, and a login goes on to the OAuth
     * confirmation instead of the main screen.
     */
    public static boolean oauthLogin;

    /**
     * Set when the OAuth confirmation closes, so the login screen below it finishes on its next
     * onStart.
     */
    public static boolean closeOnStart;

    /**
     * True while DownService is downloading the APK.
     */
    public static boolean apkDownloading;

    /**
     * True while the update dialog is showing.
     */
    public static boolean updateDialogShowing;

    /**
     * True while a share-card share is in progress.
     */
    public static boolean sharing;

    /**
     * When true, the home and learn guides are not shown.
     */
    public static boolean guideDisabled;

    public static int unreadCount;

    public static int redPointCount;

    /**
     * Grade name by grade code: "1" to "6" primary, "7" to "9" junior middle, "10" to "12" senior
     * middle school.
     */
    public static final Map<String, String> GRADE_NAMES = new HashMap<>();

    static {
        GRADE_NAMES.put("1", "一年级");
        GRADE_NAMES.put("2", "二年级");
        GRADE_NAMES.put("3", "三年级");
        GRADE_NAMES.put("4", "四年级");
        GRADE_NAMES.put("5", "五年级");
        GRADE_NAMES.put("6", "六年级");
        GRADE_NAMES.put("7", "七年级");
        GRADE_NAMES.put("8", "八年级");
        GRADE_NAMES.put("9", "九年级");
        GRADE_NAMES.put("10", "高一");
        GRADE_NAMES.put("11", "高二");
        GRADE_NAMES.put("12", "高三");
    }
}
