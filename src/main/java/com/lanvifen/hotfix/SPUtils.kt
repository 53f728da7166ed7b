/*
 * Wraps the two preference files the hotfix code uses. resetCrashNum zeroes happ_crash_num in
 * sp_sophix, and the path version is stored in and read from ekw_hotfix, defaulting to an empty
 * string. Writes use apply, so they are asynchronous.
 */
package com.lanvifen.hotfix

import android.annotation.SuppressLint
import android.content.Context

/**
 *
 * SharedPreferences-Helper
 *
 */
@SuppressLint("CommitPrefEdits")
object SPUtils {

    fun resetCrashNum(context: Context){
        context.getSharedPreferences("sp_sophix", Context.MODE_PRIVATE)
            .edit().putInt("happ_crash_num", 0).apply()
    }

    fun setPathVersion(context: Context, version: String){
        context.getSharedPreferences("ekw_hotfix", Context.MODE_PRIVATE)
            .edit().putString("fix_path_version", version).apply()
    }

    fun getPathVersion(context: Context): String? {
        return context.getSharedPreferences("ekw_hotfix", Context.MODE_PRIVATE)
            .getString("fix_path_version", "")
    }
}
