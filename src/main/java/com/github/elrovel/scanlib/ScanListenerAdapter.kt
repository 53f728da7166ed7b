/*
 * Base ScanListener that accepts every check by returning true and ignores errors and results, so
 * subclasses override only the callbacks they need.
 */
package com.github.elrovel.scanlib

/**
 * These defaults differ from EkScannerImpl's fallbacks when no listener is set, which reject the
 * locate, sample and UID checks.
 */
open class ScanListenerAdapter : ScanListener {
    override fun onABCheck(abResult: String): Boolean {
        return true
    }

    override fun onError(errCode: Int, errMsg: String) {}
    override fun onLaplacianStddevCheck(value: Double): Boolean {
        return true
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
        return true
    }

    override fun onResult(jsonResult: String) {}
    override fun onSampleCheck(sumLeft: Int, sumTop: Int, sumRight: Int, sumBottom: Int): Boolean {
        return true
    }

    override fun onUidCheck(uid: String): Boolean {
        return true
    }
}
