/*
 * Exposes the teacher login data stored in the sp_teacher_user_data preferences through a single
 * login URI (match code 1). query returns one row of account, password, version, client, device
 * code, uid, token and login flag. update writes the given values into those preferences, then
 * mirrors selected keys into the lists and entity kept by SpUtils. delete removes the keys named
 * in selectionArgs. insert and getType return null, and notifyLoginChange tells observers of the
 * login URI that the data changed.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.intelligence.teachers.base.WebBaseFragment;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;

import java.util.List;
import java.util.Set;

public class EkwContentProvider extends ContentProvider {
    /**
     * Maps the login path under this authority to 1; any other URI gives NO_MATCH, and each
     * operation then returns null or 0.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.lanvifen.intelligence.teachers.EkwContentProvider", "login", 1);
    }

    /**
     * Public so callers can query, update and observe the same URI the matcher accepts.
     */
    public static Uri loginUri = Uri.parse("content://com.lanvifen.intelligence.teachers.EkwContentProvider/login");

    @Override
    public boolean onCreate() {
        // Does no setup; the preferences are opened on each call.
        return true;
    }

    /**
     * 删除SharedPreferences中的指定键.
     */
    private void removePreferenceKeys(SharedPreferences sp, String[] keys) {
        // Null or empty keys return before an editor is created, so nothing is changed.
        if (sp == null || keys == null || keys.length < 1) {
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        for (String item : keys) {
            edit.remove(item);
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        edit.apply();
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1: {
                SharedPreferences sp = getContext().getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE);
                removePreferenceKeys(sp, selectionArgs);
                break;
            }
            default:
                break;
        }
        // Returns 0 however many keys were removed.
        return 0;
    }

    /**
     * 通知登录信息变化
     */
    public static void notifyLoginChange(Context context) {
        // A null observer argument means every registered observer of loginUri is notified.
        context.getContentResolver().notifyChange(loginUri, null);
    }

    /**
     * 组装游标Cursor
     */
    private Cursor buildLoginCursor(SharedPreferences sp) {
        if (sp == null) return null;
        String[] columns = new String[]{
                "sp_login_fast_account",
                "sp_login_fast_psw",
                "v",//version
                "client",//student,teacher
                "driverCode",//设备号string
                "sp_user_uid",
                "sp_user_token",
                "sp_is_logined"
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        // Filled by index, so the order must match columns; index 7 holds the login flag as a
        // Boolean.
        Object[] values = new Object[columns.length];
        String tiyaFlag = "sp_is_login_flag";
        // Either of two stored flags marks the user as logged in; both default to false.
        boolean isLoggedIn = sp.getBoolean(tiyaFlag, false) ||
                sp.getBoolean("sp_is_logined", false);

        // client defaults to teacher when the key was never written.
        String client = sp.getString("client", "teacher");

        String uid = sp.getString("sp_user_uid", "");
        String token = sp.getString("sp_user_token", "");
        String driver = DeviceUtils.getDeviceCode(getContext());

        values[0] = sp.getString("sp_login_fast_account", "");
        values[1] = sp.getString("sp_login_fast_psw", "");
        // A fixed version string, not read from preferences.
        values[2] = "3.2.1";
        values[3] = client;
        values[4] = driver;

        values[5] = uid;
        values[6] = token;
        values[7] = isLoggedIn;
        cursor.addRow(values);
        return cursor;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 1:
                SharedPreferences sp = getContext().getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE);
                return buildLoginCursor(sp);
        }
        return null;
    }

    /**
     * 写preference
     *
     * @return 写入的条数
     */
    private int writePreferences(SharedPreferences sp, ContentValues values) {
        // Null or empty values write nothing and return 0.
        if (sp == null || values == null || values.size() < 1) {
            //If the input params are invalid, then return directly.
            return 0;
        }
        int lineNumber = 0;
        Set<String> keys = values.keySet();
        if (keys.size() < 1) {
            return lineNumber;
        }
        SharedPreferences.Editor edit = sp.edit();
        // Only String, Boolean, Integer, Float and Long values are stored and counted; null values
        // and other types such as Double are skipped. E.g. {a:"x", b:1, c:2.5d} writes two entries
        // and returns 2.
        for (String key : keys) {
            Object object = values.get(key);
            if (object instanceof String) {
                edit.putString(key, (String) object);
                lineNumber++;
                continue;
            }
            if (object instanceof Boolean) {
                edit.putBoolean(key, (Boolean) object);
                lineNumber++;
                continue;
            }
            if (object instanceof Integer) {
                edit.putInt(key, (Integer) object);
                lineNumber++;
                continue;
            }
            if (object instanceof Float) {
                edit.putFloat(key, (Float) object);
                lineNumber++;
                continue;
            }
            if (object instanceof Long) {
                edit.putLong(key, (Long) object);
                lineNumber++;
                continue;
            }
        }
        edit.apply();
        return lineNumber;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
                WebBaseFragment.resetCommonData();
                WebBaseFragment.resetCommonData();
                SharedPreferences sp = getContext().getSharedPreferences("sp_teacher_user_data", Context.MODE_PRIVATE);
                int count = writePreferences(sp, values);
                Set<String> keys = values.keySet();
                if (keys.size() < 1) {
                    return count;
                }
                // After the raw write, each recognised key is also copied into SpUtils' structured
                // storage, loading and saving the list or entity again for each key.
                for (String key : keys) {
                    if ("sp_login_fast_psw".equals(key)) {
                        String pwd = (String) values.get(key);
                        List<String> list = SpUtils.getFastLoginInfo(getContext());
                        // Only the text before the first underscore is kept, e.g. "abc_123"
                        // becomes "abc". The value must contain an underscore; otherwise indexOf
                        // returns -1 and substring throws.
                        list.set(1, pwd.substring(0, pwd.indexOf("_")));
                        SpUtils.saveFastLoginInfo(getContext(), list);
                    }
                    if ("sp_login_fast_account".equals(key)) {
                        String account = (String) values.get(key);
                        List<String> list = SpUtils.getFastLoginInfo(getContext());
                        list.set(0, account);
                        SpUtils.saveFastLoginInfo(getContext(), list);
                    }
                    if ("sp_user_uid".equals(key)) {
                        String uid = (String) values.get(key);
                        // Writing the uid also sets the logged-in flag: an empty uid marks the
                        // user as logged out.
                        UserLoginInfoEntity entity = SpUtils.getLoginInfo(getContext());
                        entity.setUid(uid);
                        SpUtils.saveLoginInfo(getContext(), entity);
                        //用户登录状态
                        SpUtils.setLoggedInFlag(getContext(), !TextUtils.isEmpty(uid));
                    }
                    if ("sp_user_token".equals(key)) {
                        String token = (String) values.get(key);
                        UserLoginInfoEntity entity = SpUtils.getLoginInfo(getContext());
                        entity.setToken(token);
                        SpUtils.saveLoginInfo(getContext(), entity);
                    }
                    if ("sp_login_real_account".equals(key)) {
                        String realAccount = (String) values.get(key);
                        // Real-account fields go to fixed slots of SpUtils' real-account list:
                        // area 0, school name 1 and 5, account 2, school id 3, area id 4, password
                        // 6. The list must therefore already hold at least seven entries.
                        List<String> list = SpUtils.getRealAccount(getContext());
                        list.set(2, realAccount);
                        SpUtils.saveRealAccount(getContext(), list);
                    }
                    if ("sp_login_real_area".equals(key)) {
                        String arg1Str = (String) values.get(key);
                        List<String> list = SpUtils.getRealAccount(getContext());
                        list.set(0, arg1Str);
                        SpUtils.saveRealAccount(getContext(), list);
                    }
                    if ("sp_login_real_area_id".equals(key)) {
                        String arg1Str = (String) values.get(key);
                        List<String> list = SpUtils.getRealAccount(getContext());
                        list.set(4, arg1Str);
                        SpUtils.saveRealAccount(getContext(), list);
                    }
                    if ("sp_login_real_school_name".equals(key)) {
                        String arg1Str = (String) values.get(key);
                        List<String> list = SpUtils.getRealAccount(getContext());
                        list.set(1, arg1Str);
                        list.set(5, arg1Str);
                        SpUtils.saveRealAccount(getContext(), list);
                    }
                    if ("sp_login_real_school_id".equals(key)) {
                        String arg1Str = (String) values.get(key);
                        List<String> list = SpUtils.getRealAccount(getContext());
                        list.set(3, arg1Str);
                        SpUtils.saveRealAccount(getContext(), list);
                    }
                    if ("sp_login_real_psw".equals(key)) {
                        String pwd = (String) values.get(key);
                        List<String> list = SpUtils.getRealAccount(getContext());
                        // Same underscore rule as the fast-login password: only the part before
                        // the first underscore is stored.
                        list.set(6, pwd.substring(0, pwd.indexOf("_")));
                        SpUtils.saveRealAccount(getContext(), list);
                    }
                }
                // Returns the count of entries written by writePreferences, not the number of
                // SpUtils updates.
                return count;
        }
        return 0;
    }
}
