/*
 * Asks the patch server whether this app build has a hot patch and acts on the answer. init must
 * run first, because every later step dereferences the stored Application with !!. requestPatchJar
 * fills the shared parameter map, posts it to HOT_URL and passes a successful reply to
 * parsingResult. A rollback reply sets a clear flag in sp_sophix, and an update reply starts
 * PatchDownService with the version, url, md5 and folder.
 */
package com.lanvifen.hotfix

import android.app.Application
import android.content.Context
import android.content.Intent
import com.lanvifen.dataparser.json.JsonUtils
import com.lanvifen.http.common.HttpProxy
import com.lanvifen.http.common.interfaces.CallBack
import java.util.LinkedHashMap

/**
 *热更新 SDK入口
 *
 */
object HotfixHelper {
    //请求参数
    private val DEFAULT_POST_PARAMS = LinkedHashMap<String, String>()

    private var application: Application? = null
    private var mDownPathStr: String = ""

    /**
     * 清除差异包
     */
    private fun cleanPatches() {
        // This is the same sp_sophix file that SPUtils.resetCrashNum writes, and apply stores the
        // flag asynchronously.
        val sp = application!!.getSharedPreferences("sp_sophix", Context.MODE_PRIVATE)
        val ed = sp.edit()
        ed.putBoolean("hpatch_clear", true)
        ed.apply()
    }


    /**
     * Any failure, such as bad JSON or a null data object hitting !!, is caught and ignored.
     * NORMAL or unknown types match neither branch, so they also do nothing.
     */
    internal fun parsingResult(result: String) {
        try {
            val mHotfixEntity = JsonUtils.parseObject(result, HotfixEntity::class.java)
            if (mHotfixEntity.data!!.type == ROLLBACK) {//回滚
                cleanPatches()
            } else if (mHotfixEntity.data!!.type == UPDATE) {//差异包更新
                val intent = Intent(application, PatchDownService::class.java)
                intent.putExtra("version", mHotfixEntity.data!!.pathVersion)
                intent.putExtra("url", mHotfixEntity.data!!.pathUrl)
                intent.putExtra("md5", mHotfixEntity.data!!.md5)
                intent.putExtra("down_path", mDownPathStr)
                application?.startService(intent)
            }
        } catch (e: Exception) {
        }
    }

    /*******************
    设置请求参数
     ********************/
    private fun setParams() {
        // The map is shared and refilled on each request, so keys are overwritten. The first
        // request sends an empty pathVersion.
        DEFAULT_POST_PARAMS["v"] = "1.0"
        DEFAULT_POST_PARAMS["model"] = android.os.Build.BRAND//手机品牌
        DEFAULT_POST_PARAMS["osv"] = android.os.Build.VERSION.RELEASE//安卓版本

        //APP名字
        val appName = AppUtils.getAppName(application!!.applicationContext)
        DEFAULT_POST_PARAMS["appName"] = appName!!
        //APP版本
        val version = AppUtils.getVersionName(application!!.applicationContext)
        DEFAULT_POST_PARAMS["driverCode"] = version!!

        // 上次下载的差异包版本
        DEFAULT_POST_PARAMS["pathVersion"] = SPUtils.getPathVersion(application!!.applicationContext)!!

    }

    fun init(application: Application) {
        this.application = application
        SPUtils.resetCrashNum(application)
    }

    /**
     * 请求差异包地址
     */
    fun requestPatchJar(downPathStr: String) {
        setParams()
        this.mDownPathStr = downPathStr

        // Only onSuccess acts, so an error leaves no trace and needs another call.
        HttpProxy.getInstance().post(HOT_URL, HOT_URL, DEFAULT_POST_PARAMS, false, object : CallBack {

            override fun onStart() {
            }

            override fun onSuccess(result: String) {
                parsingResult(result)
            }

            override fun onCacheSuccess(result: String) {
            }

            override fun onError(code: Int, throwable: Throwable) {
            }

            override fun onFinish() {
            }

        })
    }
}
