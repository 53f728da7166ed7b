package com.lanvifen.intelligence.teachers.flutter

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngineCache

/**
 * Connects the main screen to the Flutter tab's engine: MainActivity calls init once it opens,
 * after the login, which starts the Flutter pages' session (login changes drop it, see
 * SpUtils.saveLoginInfo) and attaches the tab's channel to the activity. FlutterEngineFragment
 * detaches it when its view goes.
 */
class FlutterBridgeHelper private constructor() {

    companion object {
        private val helper: FlutterBridgeHelper by lazy { FlutterBridgeHelper() }

        fun getInstance(): FlutterBridgeHelper {
            return helper
        }
    }

    fun init(activity: Activity) {
        // The engines exist only once FlutterEngineManager.initEngines has run (after privacy
        // consent); without them there is nothing to connect.
        if (!FlutterEngineCache.getInstance().contains("fragment_flutter_engine")) {
            return
        }
        FlutterEngineManager.startPlugins()
        FlutterEngineManager.fragmentPlugin.attach(activity)
    }
}
