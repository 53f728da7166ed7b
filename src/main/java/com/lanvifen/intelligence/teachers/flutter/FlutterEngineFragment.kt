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
        fun createFragment(): FlutterEngineFragment {
            // The id must match the fragment cache key in FlutterEngineManager.initEngines.
            // Texture mode draws into a TextureView, and opaque gives it a solid background.
            return CachedEngineFragmentBuilder(FlutterEngineFragment::class.java, "fragment_flutter_engine")
                    .renderMode(RenderMode.texture)
                    .transparencyMode(TransparencyMode.opaque)
                    .build()
        }
    }

    private val supportDelegate = SupportFragmentDelegate(this)
    private var immersionBar: ImmersionBar? = null
    private var mainActivity: MainActivity? = null

    override fun a(): Boolean {
        return supportDelegate.u()
    }

    override fun b(bundle: Bundle?) {
        supportDelegate.I(bundle)
    }

    override fun c(savedInstanceState: Bundle?) {
        supportDelegate.E(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
    }

    override fun d() {
        supportDelegate.M()
        super.onPause()
    }

    override fun e(bundle: Bundle?) {
        supportDelegate.H(bundle)
    }

    override fun f() {
        supportDelegate.N()
        super.onResume()
    }

    override fun g(requestCode: Int, resultCode: Int, data: Bundle?) {
        supportDelegate.F(requestCode, resultCode, data)
    }

    override fun getSupportDelegate(): SupportFragmentDelegate {
        return supportDelegate
    }


    public fun openPage(index: Int) {
        FlutterEngineManager.fragmentPlugin.p(index)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportDelegate.w(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        supportDelegate.x(activity)
        // The host must be MainActivity; any other host makes this cast throw.
        mainActivity = context as MainActivity
    }


    override fun onBackPressedSupport(): Boolean {
        return supportDelegate.y()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.z(savedInstanceState)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return supportDelegate.A(transit, enter, nextAnim)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator? {
        return supportDelegate.B()
    }

    override fun onDestroy() {
        supportDelegate.C()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The plugin call runs before the delegate and FlutterFragment tear the view down.
        FlutterEngineManager.fragmentPlugin.g()
        supportDelegate.D()
        super.onDestroyView()
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        supportDelegate.G(hidden)
    }

    override fun onPause() {
        super.onPause()
        supportDelegate.J()
    }

    override fun onResume() {
        super.onResume()
        supportDelegate.K()
        // Each resume launches a new block. It runs only while resumed and waits 100 ms before
        // applying the bar.
        lifecycleScope.launchWhenResumed {
            delay(100L)
            applyImmersionBar()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        supportDelegate.L(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called before super.onViewCreated, so the route is passed before the Flutter view setup
        // continues.
        FlutterEngineManager.fragmentPlugin.l("/check_home")
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 以下为沉浸式
     */

    private fun applyImmersionBar() {
        // Returns when mainActivity is null or finishing, because a null compared with false is
        // also "not false".
        if (mainActivity?.isFinishing != false) {
            return
        }
        // One ImmersionBar per fragment, created on first use and reused on later resumes.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
        }
        immersionBar?.run {
            j(false)
            l0(true, 0.5f)
            G()
        }
    }

}
