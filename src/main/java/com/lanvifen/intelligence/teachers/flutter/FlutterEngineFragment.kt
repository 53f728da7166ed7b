/*
 * Shows the cached fragment engine inside a Fragmentation-based host and forwards every
 * ISupportFragment callback and lifecycle event to a SupportFragmentDelegate. The delegate's
 * visibility changes are mapped onto FlutterFragment's pause and resume. The fragment plugin gets
 * its initial route before the view is built and is detached when the view is destroyed. Each
 * resume reapplies an immersive status bar, but only while the host MainActivity is still alive.
 */
package com.lanvifen.intelligence.teachers.flutter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import androidx.lifecycle.lifecycleScope
import com.lanvifen.intelligence.teachers.act.MainActivity
import com.gyf.immersionbar.ImmersionBar
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import kotlinx.coroutines.delay
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragmentDelegate
import me.yokeyword.fragmentation.anim.FragmentAnimator

class FlutterEngineFragment : FlutterFragment(), ISupportFragment {

    /**
     * FlutterFragment初始化方式
     */
    companion object {
        fun newInstance(): FlutterEngineFragment {
            // Renders into a texture with an opaque background, using the engine cached under this
            // key, which FlutterEngineManager must already have stored.
            return CachedEngineFragmentBuilder(FlutterEngineFragment::class.java, "fragment_flutter_engine")
                    .renderMode(RenderMode.texture)
                    .transparencyMode(TransparencyMode.opaque)
                    .build()
        }
    }

    private val supportDelegate = SupportFragmentDelegate(this)
    private var immersionBar: ImmersionBar? = null
    /**
     * Set in onAttach; applyImmersionBar reads it to skip styling once the host is gone.
     */
    private var mainActivity: MainActivity? = null

    override fun isSupportVisible(): Boolean {
        return supportDelegate.isSupportVisible()
    }

    override fun onNewBundle(bundle: Bundle?) {
        supportDelegate.onNewBundle(bundle)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        supportDelegate.onEnterAnimationEnd(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
    }

    override fun onSupportInvisible() {
        supportDelegate.onSupportInvisible()
        // Calls FlutterFragment's onPause directly, bypassing this class's override, so becoming
        // invisible pauses the Flutter view without calling supportDelegate.onPause a second time.
        super.onPause()
    }

    override fun onLazyInitView(bundle: Bundle?) {
        supportDelegate.onLazyInitView(bundle)
    }

    override fun onSupportVisible() {
        supportDelegate.onSupportVisible()
        // Calls FlutterFragment's onResume directly, bypassing this class's onResume, so a
        // visibility change does not launch another immersion-bar coroutine.
        super.onResume()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        supportDelegate.onFragmentResult(requestCode, resultCode, data)
    }

    override fun getSupportDelegate(): SupportFragmentDelegate {
        return supportDelegate
    }


    public fun openPage(index: Int) {
        // Passes the tab index through the fragment plugin unchanged; nothing here checks its
        // range.
        FlutterEngineManager.fragmentPlugin.openTab(index)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        supportDelegate.onAttach(activity)
        // The cast throws ClassCastException if any activity other than MainActivity hosts this
        // fragment.
        mainActivity = context as MainActivity
    }


    override fun onBackPressedSupport(): Boolean {
        return supportDelegate.onBackPressedSupport()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return supportDelegate.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator? {
        return supportDelegate.onCreateFragmentAnimator()
    }

    override fun onDestroy() {
        supportDelegate.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The plugin is detached before the delegate and the Flutter view are torn down.
        FlutterEngineManager.fragmentPlugin.detach()
        supportDelegate.onDestroyView()
        super.onDestroyView()
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        supportDelegate.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        supportDelegate.onPause()
    }

    override fun onResume() {
        super.onResume()
        supportDelegate.onResume()
        // Each resume launches a new coroutine. launchWhenResumed suspends it while the fragment
        // is below RESUMED, and the coroutine is cancelled with the lifecycle. Its 100 ms delay
        // means the bars are styled a moment after resume, not during it.
        lifecycleScope.launchWhenResumed {
            delay(100L)
            applyImmersionBar()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        supportDelegate.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The route is set before super.onViewCreated, so it is in place before the Flutter view
        // is wired up.
        FlutterEngineManager.fragmentPlugin.setInitialRoute("/check_home")
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 以下为沉浸式
     */

    private fun applyImmersionBar() {
        // Returns when mainActivity is null or finishing: null != false and true != false are both
        // true. Only a live activity, whose isFinishing is false, goes on.
        if (mainActivity?.isFinishing != false) {
            return
        }
        // The ImmersionBar instance is created once and reused on later resumes.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
        }
        immersionBar?.run {
            fitsSystemWindows(false)
            // Dark status-bar icons; the 0.5f alpha is applied on devices that cannot show dark
            // icons.
            statusBarDarkFont(true, 0.5f)
            init()
        }
    }

}
