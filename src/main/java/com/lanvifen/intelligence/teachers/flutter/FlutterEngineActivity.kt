/*
 * Hosts the cached activity engine in a full-screen activity and hands each launch's page map to
 * the activity plugin, which pushes a Flutter page. The activity attaches itself to that plugin
 * before the engine starts and detaches in onDestroy. It saves the window flags, status bar color
 * and system UI visibility on create, and puts them back after the superclass has been destroyed.
 */
package com.lanvifen.intelligence.teachers.flutter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.systemchannels.PlatformChannel

class FlutterEngineActivity : FlutterActivity() {

    companion object {
        fun createIntent(context: Context, map: HashMap<String, Any>): Intent {
            // The cache key must match the one FlutterEngineManager.initEngines stored the
            // activity engine under, so initEngines must have run before this intent is started.
            val intent = CachedEngineIntentBuilder(FlutterEngineActivity::class.java, "activity_flutter_engine").build(context)
            // NEW_TASK lets callers start it from a non-activity context such as the application.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("map", map)
            return intent
        }
    }

    private fun consumeIntentMap(intent: Intent) {
        // Expects the "map" extra that createIntent puts; the cast to the non-null HashMap fails
        // if that extra is missing.
        val map = intent.getSerializableExtra("map") as HashMap<String, Any>
        FlutterEngineManager.activityPlugin.pushPage(map)
    }

    /**
     * These three fields stay null until saveWindowState runs on Lollipop or later, and
     * restoreWindowState skips any that are still null.
     */
    private var savedWindowFlags: Int? = null
    private var savedStatusBarColor: Int? = null
    private var savedSystemUiVisibility: Int? = null

    private fun restoreWindowState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        savedWindowFlags?.let { window.attributes.flags = it }
        savedStatusBarColor?.let { window.statusBarColor = it }
        savedSystemUiVisibility?.let { window.decorView.systemUiVisibility = it }
    }

    private fun saveWindowState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        savedWindowFlags = window.attributes.flags
        savedStatusBarColor = window.statusBarColor
        savedSystemUiVisibility = window.decorView.systemUiVisibility
    }

    private fun systemUiOverlayStyle2String(style: PlatformChannel.SystemChromeStyle): String {
        return "{systemNavigationBarColor:${style.systemNavigationBarColor},systemNavigationBarDividerColor:${style.systemNavigationBarDividerColor}},systemStatusBarContrastEnforced:${style.systemStatusBarContrastEnforced}},statusBarColor:${style.statusBarColor}},statusBarIconBrightness:${style.statusBarIconBrightness}}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        saveWindowState()
        FlutterEngineManager.activityPlugin.attach(this)
        // Runs after activityPlugin.attach(this), so the plugin call sees the activity before the
        // engine is attached.
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance().addActivity(this)
        // The launching intent's map is consumed only after super.onCreate, so the engine is
        // already attached when the page is pushed.
        consumeIntentMap(intent)
    }

    override fun onDestroy() {
        FlutterEngineManager.activityPlugin.detach()
        ActivityStack.getInstance().removeActivity(this)
        super.onDestroy()
        // Window state goes back only after the superclass has torn down the Flutter view.
        restoreWindowState()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the system reuses this instance, the new intent's map pushes another page on the
        // same engine.
        consumeIntentMap(intent)
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
    }

    override fun onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed()
    }
}
