/*
 * Drives a native scanning library through JNI. Loading the class loads the ekscanner library, and
 * construction passes the image path to native code and turns debug info on. Each scanForResult
 * call hands one frame to nativeScan together with an anonymous ScanListener. That listener
 * forwards every callback to the listener given to setListener and uses its own defaults when none
 * is set. The isProcessing flag is raised before each scan and cleared only in onResult or
 * onError, so frames that arrive while it is set are dropped.
 */
package com.github.elrovel.scanlib.jni

import android.util.Log
import com.github.elrovel.scanlib.EkScanner
import com.github.elrovel.scanlib.ScanListener
import kotlinx.coroutines.runBlocking

class EkScannerImpl(imagePath:String) : EkScanner {
    /**
     * If the native scan returns without calling onResult or onError, this stays true and every
     * later frame is skipped.
     */
    private var isProcessing = false
    private var mListener: ScanListener? = null
    private var imagePath:String ="";
    init{
        this.imagePath = imagePath
        // These static natives can run here because the companion init, which loads the library,
        // has already run when the class was initialized.
        setImagePath(imagePath);
        setDebugInfo(true,imagePath)
    }
    private fun doRecognize(data: ByteArray, width: Int, height: Int): String? {
        isProcessing = true
         nativeScan(data, width, height, object : ScanListener {

            override fun onABCheck(abResult: String): Boolean {
                return if (mListener != null) {
                    mListener!!.onABCheck(abResult)
                } else {
                    true
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                isProcessing = false
                if (mListener != null) {
                    mListener!!.onError(errCode, errMsg)
                }
            }

            override fun onLaplacianStddevCheck(value: Double): Boolean {
                Log.e("asdfg", "onLaplacianStddevCheck get $value");
                return if (mListener != null) {
                    mListener!!.onLaplacianStddevCheck(value)
                } else {
                    // With no listener, a frame passes only when the value is above 20: for
                    // example, 20.5 passes and 20.0 fails.
                    if (value > 20) {
                        true
                    } else {
                        false
                    }
                }
            }

            override fun onLocateCheck(
                ltx: Int,
                lty: Int,
                rtx: Int,
                rty: Int,
                lbx: Int,
                lby: Int,
                rbx: Int,
                rby: Int
            ): Boolean {
                return if (mListener != null) {
                    mListener!!.onLocateCheck(ltx, lty, rtx, rty, lbx, lby, rbx, rby)
                } else {
                    // Without a listener, the locate, sample and UID checks all answer false.
                    false
                }
            }

            override fun onResult(jsonResult: String) {
                isProcessing = false
                if (mListener != null) {
                    mListener!!.onResult(jsonResult)
                }
            }

            override fun onSampleCheck(
                sumLeft: Int,
                sumTop: Int,
                sumRight: Int,
                sumBottom: Int
            ): Boolean {
                return if (mListener != null) {
                    mListener!!.onSampleCheck(sumLeft, sumTop, sumRight, sumBottom)
                } else {
                    false
                }
            }

            override fun onUidCheck(uid: String): Boolean {
                return if (mListener != null) {
                    mListener!!.onUidCheck(uid)
                } else {
                    false
                }
            }
        })
        return ""
    }

    override fun isProcessing(): Boolean {
        return isProcessing
    }

    @Throws(InterruptedException::class)
    override fun scanForResult(yuv: ByteArray, width: Int, height: Int) {
        // A frame that arrives while an earlier scan is still flagged as running is dropped, not
        // queued.
        if (isProcessing) {
            return
        }
        // Blocks the caller until the native scan has finished
        runBlocking {
            doRecognize(yuv, width, height)
        }
    }

    /**
     * Each callback reads mListener when it fires, so replacing the listener during a scan sends
     * the remaining callbacks to the new one.
     */
    override fun setListener(listener: ScanListener) {
        mListener = listener
    }

    override fun setSavePath(isSave: Boolean,filePath:String) {

    }

    external fun nativeScan(
        yuvdata: ByteArray,
        width: Int,
        height: Int,
        listener: ScanListener
    )

    companion object {
        @JvmStatic external fun setDebugInfo(debuggable:Boolean,path:String)
        @JvmStatic external fun setImagePath(path:String)
        @JvmStatic external fun getOpenCVVersion():String
        init {
            System.loadLibrary("ekscanner")
        }
    }
}
