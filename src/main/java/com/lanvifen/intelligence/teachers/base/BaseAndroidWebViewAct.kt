/*
 * Web-view activity that handles the page's local event "ek_privacy_back" itself and passes every
 * other event type to the parent handler. For that event it opens a dialog about withdrawing
 * privacy consent. Confirming turns the stored secrecy flag off through SpUtils, calls
 * LoginHelper.logout and then finishes every activity held in ActivityStack. Cancelling only
 * closes the dialog.
 */
package com.lanvifen.intelligence.teachers.base

import android.os.Bundle

import com.lanvifen.intelligence.teachers.R
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack
import com.lanvifen.intelligence.teachers.utils.LogUtils
import com.lanvifen.intelligence.teachers.utils.SpUtils
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog
import com.zhuge.LoginHelper

class BaseAndroidWebViewAct : BaseLanvifenWebViewAct() {

    override fun setContentXML() {
        // Sets the inherited activity field first, because the dialog and the logout steps below
        // use it as their context.
        activity = this
        setContentView(R.layout.activity_base_android_web_view)

    }

    override fun customizedLocalEvent(type: String, json: String): Boolean {
        LogUtils.logInfo(logTag, "toLocalEvent===>$type json=$json")
        if ("ek_privacy_back" == type) {
            // Confirm withdrawing privacy-policy consent; confirming clears the flag and closes all activities
            TwoBtnDialog(activity).apply {
                // Back presses and outside taps cannot dismiss the dialog, so only its two buttons
                // close it.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setTitleText("撤回提醒")
                setContent("如选择撤回对《隐私政策》的同意，将自动退出示例教师APP，是否确认撤回同意？")
                setConfirmListener {
                    this@apply.dismiss()
                    SpUtils.setShowSecrecy(activity, false)
                    LoginHelper.logout(activity, false)
                    ActivityStack.getInstance().finishAll()
                }
                setCancelListener {
                    this@apply.dismiss()
                }
                setConfirmText("确定")
                setCancelText("取消")
            }.show()
            // Returning here means the parent handler is never called for this event type.
            return true
        } else {
            return super.customizedLocalEvent(type, json)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
