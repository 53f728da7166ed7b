/*
 * Base activity that registers itself in ActivityStack in onCreate and removes itself in
 * onDestroy. It styles the status bar with ImmersionBar and owns one progress dialog that
 * subclasses can show, relabel and hide. immersionBar is assigned before initImmersionBar runs, so
 * overrides can use it. Until onCreate creates the dialog, the three loading methods do nothing.
 */
package com.lanvifen.intelligence.teachers.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lanvifen.intelligence.teachers.R
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack
import com.lanvifen.intelligence.teachers.widget.CustomProgressDialog
import com.gyf.immersionbar.ImmersionBar

open class BaseVMActivity : AppCompatActivity() {

    private var loadingDialog: CustomProgressDialog? = null

    lateinit var immersionBar: ImmersionBar

    protected open fun initImmersionBar() {
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.3f)
                .init()
    }

    fun dismissLoading() {
        loadingDialog?.run {
            if (isShowing)
                dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance().addActivity(this)
        immersionBar = ImmersionBar.with(this)
        initImmersionBar()

        loadingDialog = CustomProgressDialog(this)
    }

    override fun onDestroy() {
        // Closes a dialog that is still showing before the activity goes through its own teardown.
        dismissLoading()
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }

    fun setLoadingMsg(msg: String) {
        loadingDialog?.setMessage(msg)
    }

    fun showLoading() {
        loadingDialog?.show()
    }

}
