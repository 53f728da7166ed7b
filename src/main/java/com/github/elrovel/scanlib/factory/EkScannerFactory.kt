/*
 * Creates scanners through a static method, so callers get only the EkScanner interface and never
 * the native-backed EkScannerImpl type.
 */
package com.github.elrovel.scanlib.factory

import com.github.elrovel.scanlib.EkScanner
import com.github.elrovel.scanlib.jni.EkScannerImpl

class EkScannerFactory {
    companion object {
        @JvmStatic
        fun createScanner(imagePath:String): EkScanner {
            return EkScannerImpl(imagePath)
        }
    }
}
