/*
 * Contract for a scanner that takes byte-array frames with their size, reports to a ScanListener
 * and exposes a busy flag.
 */
package com.github.elrovel.scanlib

interface EkScanner {
    fun isProcessing(): Boolean
    @Throws(InterruptedException::class)
    fun scanForResult(yuv: ByteArray, width: Int, height: Int)
    fun setListener(listener: ScanListener)
    fun setSavePath(isSave: Boolean,filePath:String)
}
