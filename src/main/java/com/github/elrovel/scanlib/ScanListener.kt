/*
 * Callbacks a scan reports to: each Boolean check receives an intermediate value (corner
 * coordinates, side sums, a Laplacian standard deviation, an AB string or a UID) and returns a
 * verdict, while onError and onResult carry the outcome.
 */
package com.github.elrovel.scanlib

interface ScanListener {
    fun onABCheck(abResult: String): Boolean

    fun onError(errCode: Int, errMsg: String)

    fun onLaplacianStddevCheck(value: Double): Boolean

    fun onLocateCheck(
        ltx: Int,
        lty: Int,
        rtx: Int,
        rty: Int,
        lbx: Int,
        lby: Int,
        rbx: Int,
        rby: Int
    ): Boolean

    fun onResult(jsonResult: String)

    fun onSampleCheck(sumLeft: Int, sumTop: Int, sumRight: Int, sumBottom: Int): Boolean

    fun onUidCheck(uid: String): Boolean
}
