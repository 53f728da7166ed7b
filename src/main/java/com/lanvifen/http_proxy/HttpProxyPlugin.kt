/*
 * Serves a Flutter method channel named http_proxy that reports the device's HTTP proxy and a
 * network-type code. onAttachedToEngine must run before any call, because it creates the channel
 * and fetches the ConnectivityManager that both handlers read. onMethodCall routes by method name
 * to reportProxy or reportNetworkType, and each of these answers its Result. An exception becomes
 * an error reply with code "-1", the message and the joined stack trace.
 */
package com.lanvifen.http_proxy

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresPermission
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class HttpProxyPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var manager: ConnectivityManager

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "http_proxy")
        channel.setMethodCallHandler(this)
        // Both report methods read this field, so they only work once attachment has set it.
        manager = flutterPluginBinding.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Reports -1 when no network is available, 2 for mobile, 3 for wifi and 1 for any other type.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun reportNetworkType(result: Result) {
        try {
            val networkInfo = manager.activeNetworkInfo
            val networkType: Int = when {
                // A missing or unavailable active network gives -1 before its type is looked at.
                networkInfo != null && networkInfo.isAvailable -> when {
                    ConnectivityManager.TYPE_MOBILE == networkInfo.type -> 2
                    ConnectivityManager.TYPE_WIFI == networkInfo.type -> 3
                    else -> 1
                }
                else -> {
                    -1
                }
            }
            result.success(networkType)
        } catch (e: Throwable) {
            // The stack trace is joined into one newline-separated string so it crosses the
            // channel as plain text.
            result.error("-1", e.message, e.stackTrace.joinToString("\n"))
        }
    }

    private fun reportProxy(result: Result) {
        try {
            // ConnectivityManager.getDefaultProxy exists only from API 23, so older devices read
            // the JVM proxy system properties instead, and either value may be null when unset.
            if (Build.VERSION.SDK_INT < 23) {
                HashMap<String, String>().run {
                    put("host", System.getProperty("http.proxyHost"))
                    put("port", System.getProperty("http.proxyPort"))
                    result.success(this)
                }
                return
            }
            // No proxy set: the call is still answered, with null.
            val defaultProxy = manager.defaultProxy ?: return result.success(null)
            HashMap<String, String>().run {
                put("host", defaultProxy.host)
                // The port is sent as a string, so this branch returns the same map shape as the
                // pre-23 branch, e.g. port 8080 becomes "8080".
                put("port", defaultProxy.port.toString())
                result.success(this)
            }
        } catch (e: Throwable) {
            result.error("-1", e.message, e.stackTrace.joinToString("\n"))
        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getProxy" -> reportProxy(result)
            "getNetworkType" -> reportNetworkType(result)
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Once the handler is cleared, the channel stops delivering calls to this instance.
        channel.setMethodCallHandler(null)
    }
}
