/*
 * Downloads one patch named in its start intent, checks its MD5 and hands it to the Sophix
 * manager. onStartCommand copies the url, version, md5 and folder extras into fields, then
 * downPatch saves the file as destFileName in that folder. The patch is applied only when the file
 * exists, an MD5 was given and the digests match. A result code of 100 stores mPathVersion through
 * SPUtils, and HotfixHelper sends it as pathVersion on the next request. Errors, mismatches,
 * exceptions and the apply callback each end with stopSelf.
 */
package com.lanvifen.hotfix

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.lanvifen.http.common.HttpProxy
import com.lanvifen.http.common.imp.BaseProgressCallBack
import com.taobao.sophix.SophixManager
import com.taobao.sophix.a.e
import java.io.File
import java.security.MessageDigest

class PatchDownService : Service() {
    private var mPathUrl = ""//差异包下载地址
    private var mDownPathStr = ""//差异包下载后的保存文件夹
    var mPathVersion: String = ""
    private var mMd5 = ""//差异包MD5

    /**
     * Streams the file in 8 KB chunks instead of loading it whole. Each digest byte becomes two
     * lowercase hex digits, giving 32 characters. The comparison in onSuccess ignores case, so an
     * uppercase server hash still matches.
     */
    private fun md5Of(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /*********************
    下载差异包
     **********************/
    private fun downPatch(url: String, path: String) {
        // The download runs asynchronously, so onStartCommand returns before any callback fires.
        HttpProxy.getInstance().download(url, url, null
            , path, destFileName, true, object : BaseProgressCallBack() {

                override fun onProgress(progress: Float, currentSize: Long, totalSize: Long) {
                    super.onProgress(progress, currentSize, totalSize)
                    Log.d("HotfixHelper", "onProgress$progress")
                }

                override fun onError(code: Int, throwable: Throwable) {
                    super.onError(code, throwable)
                    Log.d("HotfixHelper", "onError$code")
                    stopSelf()
                }

                override fun onStart() {
                    super.onStart()
                    Log.d("HotfixHelper", "开始下载")
                }

                override fun onSuccess(filePath: String) {
                    super.onSuccess(filePath)
                    Log.d("HotfixHelper", "下载差异包成功========$filePath")

                    try {
                        val file = File(filePath)
                        // A missing md5 extra leaves mMd5 empty, which never passes, so the patch
                        // is skipped.
                        if (file.exists() && mMd5.isNotEmpty() && md5Of(file).equals(mMd5, ignoreCase = true)) {
                            //拿到释放的差异包，调起修复,调起单例中补丁修复的方法
                            val sophixManager = SophixManager.getInstance() as e
                            sophixManager.a(filePath) { mode, code, info, patchVersion ->
                                Log.d(
                                    "HotfixHelper",
                                    "$mode=====$code=====$info=====$patchVersion===========${mPathVersion}"
                                )
                                // Other codes stop the service without recording anything, so the
                                // previous pathVersion is still sent next time.
                                if (code == 100) {
                                    SPUtils.setPathVersion(
                                        this@PatchDownService,
                                        mPathVersion
                                    )//记录版本号
                                }
                                stopSelf()
                            }

                        } else {
                            stopSelf()
                        }
                    } catch (e: Exception) {
                        Log.e("HotfixHelper", "patch failed", e)
                        stopSelf()
                    }

                }
            })
    }

    /**
     * START_NOT_STICKY keeps the system from restarting the service with a null intent after the
     * process is killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        mPathUrl = intent.getStringExtra("url")!!
        mPathVersion = intent.getStringExtra("version")!!
        mMd5 = intent.getStringExtra("md5") ?: ""
        mDownPathStr = intent.getStringExtra("down_path")!!
        downPatch(mPathUrl, mDownPathStr)
        return START_NOT_STICKY
    }

    override fun onCreate() {
        Log.d("HotfixHelper", "启动=======PatchDownService")
        super.onCreate()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


}
