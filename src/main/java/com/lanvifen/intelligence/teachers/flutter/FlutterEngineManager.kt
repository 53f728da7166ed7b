package com.lanvifen.intelligence.teachers.flutter

import android.content.Context
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp
import com.lanvifen.intelligence.teachers.utils.SpUtils
import com.lanvifen.http_proxy.HttpProxyPlugin
import com.zhuge.FlutterChannelPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

/**
 * Owns the two cached engines and the FlutterChannelPlugin instance bound to each. Accessing a
 * plugin before initEngines throws UninitializedPropertyAccessException.
 */
object FlutterEngineManager {

    private fun appContext(): Context {
        return LanvifenTeacherApp.getInstance()
    }

    lateinit var fragmentPlugin: FlutterChannelPlugin
        private set
    lateinit var activityPlugin: FlutterChannelPlugin
        private set

    fun destroyPlugins() {
        fragmentPlugin.destroy()
        activityPlugin.destroy()
    }

    fun initEngines(context: Context) {
        // Engines use the application context so they outlive any single activity. Each gets the
        // app's Flutter plugins and starts its default Dart entrypoint before being cached.
        val engine2 = FlutterEngine(appContext())
        engine2.plugins.add(HttpProxyPlugin())
        engine2.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        fragmentPlugin = FlutterChannelPlugin(engine2.dartExecutor.binaryMessenger)
        // put replaces any engine already cached under this key.
        FlutterEngineCache.getInstance().put("fragment_flutter_engine", engine2)
        val engine1 = FlutterEngine(appContext())
        engine1.plugins.add(HttpProxyPlugin())
        engine1.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        activityPlugin = FlutterChannelPlugin(engine1.dartExecutor.binaryMessenger)
        FlutterEngineCache.getInstance().put("activity_flutter_engine", engine1)
        // context is used only for this check. When logged in, destroyPlugins runs right after
        // both plugins are created.
        if (SpUtils.isLoggedIn(context)) destroyPlugins()
    }

    fun startPlugins() {
        fragmentPlugin.start()
        activityPlugin.start()
    }
}
