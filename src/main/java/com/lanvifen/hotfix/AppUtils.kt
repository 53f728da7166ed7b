package com.lanvifen.hotfix

import android.content.Context

/**
 * The app's name and version as the package manager gives them, for the patch request's params;
 * null when the lookup fails.
 */
object AppUtils {

    fun getAppName(context: Context): String? {
        return try {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(context.packageName, 0)).toString()
        } catch (e: Exception) {
            null
        }
    }

    fun getVersionName(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }
}
