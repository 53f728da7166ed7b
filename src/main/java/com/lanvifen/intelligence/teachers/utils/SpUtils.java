/*
 * Keeps small pieces of app state in Android SharedPreferences, mostly one file per setting, where
 * the file name is often also the key. Getters return a fixed default when nothing is stored, such
 * as "", false, 0 or a method-specific value. Setters write with either apply(), which saves in
 * the background, or commit(), which saves before returning; login and account writes use commit.
 * Some files hold several values: the showSecrecy file also holds the privacy version, the
 * loginInfoKey file holds the login fields and isC, and sp_teacher_user_data holds a login flag,
 * accounts and client data. Lists are stored under fixed keys by position, so the order of list
 * entries is part of the contract.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.flutter.FlutterEngineManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List Describe: SharedPreference
 * 读取：
 * getSharedPreferences(name).getXxxx(key, default)
 * 存储：
 * getSharedPreferences(name).edit().putXxxx(key, value).apply();
 * apply() put与apply为异步保存,commit()put与commit为同步保存.
 */
public class SpUtils {
    /**
     * Public, and used both as the file name and as the key for the dig id.
     */
    public static final String publicDigIdKey = "public_dig_id";
    /*用户登录信息*/
    private static final String loginInfoKey = "login_info";
    /**
     * File name only; the caller supplies the keys for report read dates.
     */
    private static final String reportMsgListName = "sp_report_msg_time";
    /**
     * Used three ways: as the file name and key of the secrecy flag, as the file name that also
     * holds the privacy version, and as the key inside the is_show_scan_tips file.
     */
    private static final String showSecrecy = "is_show_secrecy";
    private static final String oauthLogin = "sp_oauth_login";
    /*主标记*/
    private static final String mainFlagName = "sp_login_flag";
    /**
     * Returned by getLoginFlag when no flag has been stored.
     */
    private static final String mainFlagValue = "real";
    /*游客登录*/
    private static final String touristLoginFlagName = "sp_tourist_login_flag";
    /*隐私政策版本*/
    private static final String privacy_version = "sp_privacy_v";
    /**
     * Holds a string user type, kept apart from the int user type in the sp_user_type file.
     */
    private static final String userTypeKey = "user_type";
    /*布置分区*/
    private static final String SpShowArrange = "sp_show_arrange";
    /**
     * Has the same value as SpShowArrange, so the file name and the key are the same string.
     */
    private static final String KeyShowArrange = "sp_show_arrange";
    private static final String userHaveClass = "user_have_class"; // 用户是否有班级

    /*取值*/
    public static long getBpCodeTime(final Context context) {
        // Returns 0 until setBpCodeTime stores a value; that setter uses commit, so the value is
        // on disk before it returns.
        return context.getSharedPreferences("sp_bp_code_time", Context.MODE_PRIVATE).getLong("sp_bp_code_time", 0);
    }

    public static void setUserHaveClass(Context context, Boolean isHaveClass) {
        SharedPreferences preferences = context.getSharedPreferences(userHaveClass, Context.MODE_PRIVATE);
        // isHaveClass must not be null, because putBoolean takes a primitive and unboxing null
        // throws a NullPointerException.
        preferences.edit().putBoolean(userHaveClass, isHaveClass).apply();
    }

    public static Boolean getUserHaveClass(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(userHaveClass, Context.MODE_PRIVATE);
        return preferences.getBoolean(userHaveClass, false);
    }

    public static void setBagNew(Context context, boolean isBagNew) {
        final SharedPreferences settings = context.getSharedPreferences("sp_bag_new", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // The value is stored in the sp_bag_new file under the key sp_about_new, and isBagNew
        // reads the same pair.
        editor.putBoolean("sp_about_new", isBagNew).apply();
    }

    public static boolean isBagNew(Context context) {
        final SharedPreferences settings = context.getSharedPreferences("sp_bag_new", Context.MODE_PRIVATE);
        // Defaults to true, so the flag counts as new until it is set to false.
        return settings.getBoolean("sp_about_new", true);
    }


    public static void setLoginFlag(Context context, String flag) {
        SharedPreferences preferences = context.getSharedPreferences(mainFlagName, Context.MODE_PRIVATE);
        // Uses commit, so the flag is on disk before the method returns.
        preferences.edit().putString(mainFlagName, flag).commit();
    }

    public static String getLoginFlag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(mainFlagName, Context.MODE_PRIVATE);
        return preferences.getString(mainFlagName, mainFlagValue);
    }

    public static void setTouristLoginFlag(Context context, String flag) {
        SharedPreferences preferences = context.getSharedPreferences(touristLoginFlagName, Context.MODE_PRIVATE);
        preferences.edit().putString(touristLoginFlagName, flag).commit();
    }

    public static String getTouristLoginFlag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(touristLoginFlagName, Context.MODE_PRIVATE);
        // Returns "tourist_real" when nothing is stored.
        return preferences.getString(touristLoginFlagName, "tourist_real");
    }

    public static void setScanTipsShown(final Context context, boolean temp) {
        // Although the key string is the same as the secrecy flag's, this value sits in its own
        // file, is_show_scan_tips, so the two flags do not overwrite each other.
        context.getSharedPreferences("is_show_scan_tips", Context.MODE_PRIVATE)
                .edit().putBoolean(showSecrecy, temp).apply();
    }

    public static boolean isScanTipsShown(final Context context) {
        return context.getSharedPreferences("is_show_scan_tips", Context.MODE_PRIVATE).getBoolean(showSecrecy, false);
    }

    public static void setShowSecrecy(Context context, boolean isShow) {
        context.getSharedPreferences(showSecrecy, Context.MODE_PRIVATE).edit().putBoolean(showSecrecy, isShow).apply();
    }

    public static boolean isShowSecrecy(Context context) {
        return context.getSharedPreferences(showSecrecy, Context.MODE_PRIVATE).getBoolean(showSecrecy, false);
    }

    /*布置分区使用 存值*/
    public static void setShowArrange(Context context, String nameStr) {
        final SharedPreferences settings = context.getSharedPreferences(SpShowArrange, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // Stored in the sp_show_arrange file under a key with the same name; getShowArrange
        // returns "" when nothing is set.
        editor.putString(KeyShowArrange, nameStr).apply();
    }

    /*布置分区使用 取值*/
    public static String getShowArrange(Context context) {
        final SharedPreferences settings = context.getSharedPreferences(SpShowArrange, Context.MODE_PRIVATE);
        return settings.getString(KeyShowArrange, "");
    }

    /*公共接口 方便调用业务*/
    public static void saveSysMsgReadDate(Context context, String time, String timekey) {
        final SharedPreferences settings = context.getSharedPreferences("sp_sys_msg_time", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // The caller chooses the key, and getSysMsgTime must be given the same key to read the
        // time back; it returns "" if nothing is stored.
        editor.putString(timekey, time).apply();
    }

    /*公共接口 方便调用业务*/
    public static String getSysMsgTime(Context context, String tipsKey) {
        final SharedPreferences settings = context.getSharedPreferences("sp_sys_msg_time", Context.MODE_PRIVATE);
        return settings.getString(tipsKey, "");
    }

    /*取值*/
    public static String getReportMsgTime(Context context, String key) {
        final SharedPreferences settings = context.getSharedPreferences(reportMsgListName, Context.MODE_PRIVATE);
        // Returns "" for a key that saveReportReadDate has never written.
        return settings.getString(key, "");
    }

    public static void saveReportReadDate(Context context, String date, String key) {
        final SharedPreferences settings = context.getSharedPreferences(reportMsgListName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, date).apply();
    }

    public static void setServiceXn(Context context, boolean xn, String key) {
        final SharedPreferences settings = context.getSharedPreferences("sp_service_xn", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // One file holds a flag for each key the caller supplies; getServiceXn returns false for
        // an unknown key.
        editor.putBoolean(key, xn).apply();
    }

    public static boolean getServiceXn(Context context, String key) {
        final SharedPreferences settings = context.getSharedPreferences("sp_service_xn", Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public static void setOauthLogin(Context context, String oauth) {
        final SharedPreferences settings = context.getSharedPreferences(oauthLogin, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // Uses commit, so the value is written before the method returns; getOauthLogin returns ""
        // when nothing is stored.
        editor.putString(oauthLogin, oauth).commit();
    }

    public static String getOauthLogin(Context context) {
        final SharedPreferences settings = context.getSharedPreferences(oauthLogin, Context.MODE_PRIVATE);
        return settings.getString(oauthLogin, "");
    }

    public static void saveFastLoginInfo(Context context, List<String> info) {
        SharedPreferences sp = context.getSharedPreferences("sp_fast_login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A non-null info list needs at least three entries: 0 username, 1 password, 2 password
        // length, and optionally 3 uid. With exactly three entries, fast_uid is not written, so
        // any uid saved earlier stays.
        if (info != null) {
            editor.putString("fast_username", info.get(0));
            editor.putString("fast_password", info.get(1));
            editor.putString("psw_length", info.get(2));
            if (info.size() > 3)
                editor.putString("fast_uid", info.get(3));
        } else {
            // A null list clears the saved values and resets the password length to "6", which
            // matches the default that getFastLoginInfo uses.
            editor.putString("fast_username", "");
            editor.putString("fast_password", "");
            editor.putString("psw_length", "6");
            editor.putString("fast_uid", "");
        }
        editor.commit();
    }

    public static List<String> getFastLoginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_fast_login_info", Context.MODE_PRIVATE);
        // Always returns four entries in the order saveFastLoginInfo writes them, using "" and "6"
        // when a key is missing.
        List<String> info = new ArrayList<>();
        info.add(sp.getString("fast_username", ""));
        info.add(sp.getString("fast_password", ""));
        info.add(sp.getString("psw_length", "6"));
        info.add(sp.getString("fast_uid", ""));
        return info;
    }

    public static void saveRealAccount(Context context, List<String> info) {
        SharedPreferences sp = context.getSharedPreferences("real_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A non-null info list needs at least seven entries, in this order: area, school, name,
        // school id, area id, school name and password, with an optional uid at index 7. With only
        // seven entries, real_uid keeps its earlier value.
        if (info != null) {
            editor.putString("real_area", info.get(0));
            editor.putString("real_school", info.get(1));
            editor.putString("real_name", info.get(2));
            editor.putString("real_school_id", info.get(3));
            editor.putString("real_area_id", info.get(4));
            editor.putString("real_school_name", info.get(5));
            editor.putString("real_pw", info.get(6));
            if (info.size() > 7)
                editor.putString("real_uid", info.get(7));
        } else {
            editor.putString("real_area", "");
            editor.putString("real_school", "");
            editor.putString("real_name", "");
            editor.putString("real_school_id", "");
            editor.putString("real_area_id", "");
            editor.putString("real_school_name", "");
            editor.putString("real_pw", "");
            editor.putString("real_uid", "");
        }
        editor.commit();
    }

    /**
     * 保存用户信息
     */
    public static void saveLoginInfo(Context context, UserLoginInfoEntity entity) {
        SharedPreferences sp = context.getSharedPreferences(loginInfoKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (entity != null) {
            editor.putString("uid", entity.getUid());
            editor.putString("token", entity.getToken());
            editor.putString("realname", entity.getRealName());
            editor.putString("period", entity.getSchoolPeriod());
            editor.putBoolean("isTourist", entity.isTourist());
            // A null power object is stored as 0, the same default that getLoginInfo reads back.
            editor.putInt("isCloud", null == entity.getPower() ? 0 : entity.getPower().isCloud());
            editor.putBoolean("hasClass", entity.isHasClass());
            editor.putBoolean("isC", entity.isIs_c());
        } else {
            editor.putString("uid", "");
            editor.putString("token", "");
            editor.putString("realname", "");
            editor.putString("period", "");
            editor.putBoolean("isTourist", false);
            editor.putInt("isCloud", 0);

            editor.putBoolean("isC", false);
        }
        // 同步执行
        editor.commit();
        FlutterEngineManager.INSTANCE.destroyPlugins();
    }

    /**
     * 获取用户信息
     */
    public static UserLoginInfoEntity getLoginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(loginInfoKey, Context.MODE_PRIVATE);
        // Builds a new entity from the stored uid, token, realname, period, isTourist and isCloud,
        // with isCloud placed in a new ModulePowerBean. The hasClass and isC values are not loaded
        // here; isC is read through isLoginC instead.
        UserLoginInfoEntity entity = new UserLoginInfoEntity();
        entity.setUid(sp.getString("uid", ""));
        entity.setToken(sp.getString("token", ""));
        entity.setRealName(sp.getString("realname", ""));
        entity.setSchoolPeriod(sp.getString("period", ""));
        entity.setTourist(sp.getBoolean("isTourist", false));
        entity.setPower(new UserLoginInfoEntity.ModulePowerBean());
        entity.getPower().setCloud(sp.getInt("isCloud", 0));
        return entity;
    }

    /**
     * 是否登录为C端用户
     */
    public static boolean isLoginC(Context context) {
        SharedPreferences sp = context.getSharedPreferences(loginInfoKey, Context.MODE_PRIVATE);
        // Reads the isC flag that saveLoginInfo writes into the same login_info file; returns
        // false when nothing is stored.
        return sp.getBoolean("isC", false);
    }

    public static void setHideJson(Context context, String key, String json) {
        // The caller supplies the key inside the sp_hide_json file; getHideJson returns "" for an
        // unknown key.
        context.getSharedPreferences("sp_hide_json", Context.MODE_PRIVATE).edit().putString(key, json).apply();
    }

    public static String getHideJson(Context context, String key) {
        return context.getSharedPreferences("sp_hide_json", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setCenterMsgRead(Context context, boolean isRead, String key) {
        android.content.SharedPreferences sp = context.getSharedPreferences("sp_center_msg_num", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, isRead).apply();
    }

    public static boolean getCenterMsgRead(Context context, String key) {
        android.content.SharedPreferences sp = context.getSharedPreferences("sp_center_msg_num", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, boolean setFlag, String saveKey) {
        // saveKey is both the file name and the key, so getBooleanByName must be given the same
        // string to read the value back.
        android.content.SharedPreferences sp = context.getSharedPreferences(saveKey, Context.MODE_PRIVATE);
        sp.edit().putBoolean(saveKey, setFlag).apply();
    }

    public static boolean getBooleanByName(Context context, String name) {
        android.content.SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getBoolean(name, false);
    }

    public static void setVoiceWhitelist(Context context, boolean value, String key) {
        SharedPreferences sp = context.getSharedPreferences("voice_whitelist", Context.MODE_PRIVATE);
        // Uses commit for each key in the voice_whitelist file.
        sp.edit().putBoolean(key, value).commit();
    }

    public static void setPushFileBoolean(Context context, String key, boolean b) {
        SharedPreferences sp = context.getSharedPreferences("sp_push_file", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, b).apply();
    }

    /**
     * Unlike most getters here, the caller supplies the default value b.
     */
    public static boolean getPushFileBoolean(Context context, String key, boolean b) {
        SharedPreferences sp = context.getSharedPreferences("sp_push_file", Context.MODE_PRIVATE);
        return sp.getBoolean(key, b);
    }

    public static void setTodayTime(Context context, String dateTime) {
        context.getSharedPreferences("today_time", Context.MODE_PRIVATE).edit().putString("today_time", dateTime).apply();
    }

    public static String getTodayTime(Context context) {
        return context.getSharedPreferences("today_time", Context.MODE_PRIVATE).getString("today_time", "");
    }

    public static void setTheFirst(Context context, int i) {
        // getTheFirst returns 0 until a value is stored.
        context.getSharedPreferences("theFirst", Context.MODE_PRIVATE).edit().putInt("theFirst", i).commit();
    }

    public static int getTheFirst(Context context) {
        return context.getSharedPreferences("theFirst", Context.MODE_PRIVATE).getInt("theFirst", 0);
    }

    public static void setIntervalTime(Context context, long time) {
        // Uses commit; getIntervalTime returns 0 when nothing is stored.
        context.getSharedPreferences("interval_time", Context.MODE_PRIVATE).edit().putLong("interval_time", time).commit();
    }

    public static long getIntervalTime(Context context) {
        return context.getSharedPreferences("interval_time", Context.MODE_PRIVATE).getLong("interval_time", 0);
    }

    public static void setPerfectUserInfo(Context context, String phone, boolean isPerfect) {
        SharedPreferences preferences = context.getSharedPreferences("sp_perfect_user_info", Context.MODE_PRIVATE);
        // The phone string is used as the key, so the sp_perfect_user_info file holds one flag per
        // phone.
        preferences.edit().putBoolean(phone, isPerfect).apply();
    }

    public static void setPrivacyVersion(Context context, String versionNum) {
        // Shares the showSecrecy file with the secrecy flag but uses its own key;
        // getPrivacyVersion returns "0" when nothing is stored.
        context.getSharedPreferences(showSecrecy, Context.MODE_PRIVATE).edit().putString(privacy_version, versionNum).apply();
    }

    public static String getPrivacyVersion(Context context) {
        return context.getSharedPreferences(showSecrecy, Context.MODE_PRIVATE).getString(privacy_version, "0");
    }

    public static void setPublicDigId(Context context, String id) {
        context.getSharedPreferences(publicDigIdKey, Context.MODE_PRIVATE).edit().putString(publicDigIdKey, id).apply();
    }

    public static String getPublicDigId(Context context) {
        return context.getSharedPreferences(publicDigIdKey, Context.MODE_PRIVATE).getString(publicDigIdKey, "");
    }

    public static void setSpUserType(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("sp_user_type", Context.MODE_PRIVATE);
        // This int is stored apart from the string stored by setUserType; getSpUserType returns 63
        // when nothing is stored.
        sp.edit().putInt("sp_user_type", value).commit();
    }

    public static void setUserType(Context context, String userType) {
        SharedPreferences sp = context.getSharedPreferences(userTypeKey, Context.MODE_PRIVATE);
        sp.edit().putString(userTypeKey, userType).commit();
    }

    public static String getUserType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(userTypeKey, Context.MODE_PRIVATE);
        return sp.getString(userTypeKey, "");
    }

    public static int getSpUserType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_user_type", Context.MODE_PRIVATE);
        return sp.getInt("sp_user_type", 63);
    }

    public static void setOpenNotifyTime(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences("sp_open_notify", Context.MODE_PRIVATE);
        // getOpenNotifyTime returns 0 until a value is stored.
        sp.edit().putLong("sp_open_notify", value).apply();
    }

    public static long getOpenNotifyTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_open_notify", Context.MODE_PRIVATE);
        return sp.getLong("sp_open_notify", 0);
    }

    public static void setBpCodeTime(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences("sp_bp_code_time", Context.MODE_PRIVATE);
        sp.edit().putLong("sp_bp_code_time", value).commit();
    }

    public static void setEkbeanUnread(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("sp_ekbean_unread", Context.MODE_PRIVATE);
        // The caller supplies the key; getEkbeanUnread returns false for a key that has never been
        // written.
        settings.edit().putBoolean(key, value).apply();
    }

    public static boolean getEkbeanUnread(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("sp_ekbean_unread", Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public static void saveRealLoginInfo(Context context, List<String> list) {
        String simpleList = "";
        // Keeps at most the first 10 entries and joins them with commas. For example, 12 entries
        // are saved as the first 10 joined into one string. subList returns a view, so the
        // caller's list is not changed. A null or empty list is saved as "". Entries must not
        // contain commas, because the getter splits on commas.
        if (ListUtils.isNotEmpty(list)) {
            if (list.size() > 10) {
                list = list.subList(0, 10);
            }
            simpleList = TextUtils.join(",", list);
        }
        SharedPreferences sp = context.getSharedPreferences("sp_real_login_info", Context.MODE_PRIVATE);
        sp.edit().putString("sp_real_login_info", simpleList).apply();
    }

    public static List<String> getRealLoginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_real_login_info", Context.MODE_PRIVATE);
        String listStr = sp.getString("sp_real_login_info", "");
        // An empty stored string gives an empty ArrayList. Otherwise Arrays.asList returns a
        // fixed-size list, so calling add or remove on it throws UnsupportedOperationException.
        // split also drops trailing empty parts: "a,,b" gives [a, "", b], but "a,b," gives [a, b].
        if (listStr.isEmpty()) {
            return new ArrayList<>();
        } else {
            return Arrays.asList(listStr.split(","));
        }
    }

    public static List<String> getRealAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("real_account", Context.MODE_PRIVATE);
        // Always returns eight entries, in the same order that saveRealAccount reads them, using
        // "" for any missing key.
        List<String> list = new ArrayList<>();
        list.add(sp.getString("real_area", ""));
        list.add(sp.getString("real_school", ""));
        list.add(sp.getString("real_name", ""));
        list.add(sp.getString("real_school_id", ""));
        list.add(sp.getString("real_area_id", ""));
        list.add(sp.getString("real_school_name", ""));
        list.add(sp.getString("real_pw", ""));
        list.add(sp.getString("real_uid", ""));
        return list;
    }

    public static void setGuidanceNew(Context context, boolean isGuidance) {
        context.getSharedPreferences("sp_guidance_new", Context.MODE_PRIVATE).edit().putBoolean("sp_guidance_new", isGuidance).apply();
    }

    public static boolean isGuidanceNew(Context context) {
        // Defaults to true until setGuidanceNew stores false.
        return context.getSharedPreferences("sp_guidance_new", Context.MODE_PRIVATE).getBoolean("sp_guidance_new", true);
    }

    public static void setLoggedInFlag(Context context, boolean isLogin) {
        SharedPreferences sp = context.getSharedPreferences("sp_is_login_flag", Context.MODE_PRIVATE);
        sp.edit().putBoolean("sp_is_login_flag", isLogin).commit();
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_is_login_flag", Context.MODE_PRIVATE);
        // Returns true if either flag is true: sp_is_login_flag, set by setLoggedInFlag, or
        // sp_is_logined in sp_teacher_user_data, set by setTeacherLoggedIn. Clearing only one of
        // the two flags leaves this method returning true while the other flag is still set.
        return sp.getBoolean("sp_is_login_flag", false)
                || context.getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE).getBoolean("sp_is_logined", false);
    }

    public static void setTeacherLoggedIn(Context context, boolean isLoggedIn) {
        SharedPreferences sp = context.getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes to the same file as saveTeacherLoginAccount, saveRealLoginAccount and
        // saveTeacherUserData, using commit.
        editor.putBoolean("sp_is_logined", isLoggedIn);
        editor.commit();
    }

    public static void saveTeacherLoginAccount(Context context, String account, String psw, String uid, String token) {
        SharedPreferences sp = context.getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The values are written under sp_login_fast_* and sp_user_* keys; no getter in this class
        // reads them.
        editor.putString("sp_login_fast_account", account);
        editor.putString("sp_login_fast_psw", psw);
        editor.putString("sp_user_uid", uid);
        editor.putString("sp_user_token", token);
        editor.commit();
    }

    public static void saveRealLoginAccount(Context context, String area, String schoolName, String account, String schoolId, String areaId, String psw) {
        SharedPreferences sp = context.getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // These keys are separate from the real_* keys that saveRealAccount writes to the
        // real_account file.
        editor.putString("sp_login_real_area", area);
        editor.putString("sp_login_real_school_name", schoolName);
        editor.putString("sp_login_real_school_id", schoolId);
        editor.putString("sp_login_real_area_id", areaId);
        editor.putString("sp_login_real_account", account);
        editor.putString("sp_login_real_psw", psw);
        editor.commit();
    }

    public static void saveTeacherUserData(Context context, String v, String client, String driverCode) {
        SharedPreferences sp = context.getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores v, client and driverCode together in one commit.
        editor.putString("v", v);
        editor.putString("client", client);
        editor.putString("driverCode", driverCode);
        editor.commit();
    }
}
