/*
 * Shows a permission rationale dialog for the PermissionX library: it displays a message, a custom
 * label on the positive button and one row for each distinct permission group among the requested
 * permissions. PermissionX uses the overridden getters to find the two buttons and the list of
 * permissions to request. The view binding is created in onCreate, so the button getters and
 * buildPermissionsLayout work only after the dialog has been created. Permissions map to groups
 * through a fixed table, and groupSet keeps each group to a single row.
 */
package com.m7.imkfsdk.utils.permission

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Bundle
import android.view.View
import com.m7.imkfsdk.R
import com.m7.imkfsdk.databinding.CustomDialogLayoutBinding
import com.m7.imkfsdk.databinding.PermissionsItemBinding
import com.permissionx.guolindev.dialog.RationaleDialog

@TargetApi(30)
class CustomDialogE(
    context: Context,
    private val message: String,
    private  val positiveBtnText:String,
    private val permissions: List<String>

) :
    RationaleDialog(context, R.style.CustomDialog) {

    private lateinit var binding: CustomDialogLayoutBinding

    /**
     * Maps permission names to platform permission-group names; a requested permission missing
     * from this table gets no row in the dialog.
     */
    private val permissionMap = mapOf(
        "android.permission.READ_CALENDAR" to "android.permission-group.CALENDAR",
        "android.permission.WRITE_CALENDAR" to "android.permission-group.CALENDAR",
        "android.permission.READ_CALL_LOG" to "android.permission-group.CALL_LOG",
        "android.permission.WRITE_CALL_LOG" to "android.permission-group.CALL_LOG",
        "android.permission.PROCESS_OUTGOING_CALLS" to "android.permission-group.CALL_LOG",
        "android.permission.CAMERA" to "android.permission-group.CAMERA",
        "android.permission.READ_CONTACTS" to "android.permission-group.CONTACTS",
        "android.permission.WRITE_CONTACTS" to "android.permission-group.CONTACTS",
        "android.permission.GET_ACCOUNTS" to "android.permission-group.CONTACTS",
        "android.permission.ACCESS_FINE_LOCATION" to "android.permission-group.LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION" to "android.permission-group.LOCATION",
        "android.permission.ACCESS_BACKGROUND_LOCATION" to "android.permission-group.LOCATION",
        "android.permission.RECORD_AUDIO" to "android.permission-group.MICROPHONE",
        "android.permission.READ_PHONE_STATE" to "android.permission-group.PHONE",
        "android.permission.READ_PHONE_NUMBERS" to "android.permission-group.PHONE",
        "android.permission.CALL_PHONE" to "android.permission-group.PHONE",
        "android.permission.ANSWER_PHONE_CALLS" to "android.permission-group.PHONE",
        "com.android.voicemail.permission.ADD_VOICEMAIL" to "android.permission-group.PHONE",
        "android.permission.USE_SIP" to "android.permission-group.PHONE",
        "android.permission.ACCEPT_HANDOVER" to "android.permission-group.PHONE",
        "android.permission.BODY_SENSORS" to "android.permission-group.SENSORS",
        "android.permission.ACTIVITY_RECOGNITION" to "android.permission-group.ACTIVITY_RECOGNITION",
        "android.permission.SEND_SMS" to "android.permission-group.SMS",
        "android.permission.RECEIVE_SMS" to "android.permission-group.SMS",
        "android.permission.READ_SMS" to "android.permission-group.SMS",
        "android.permission.RECEIVE_WAP_PUSH" to "android.permission-group.SMS",
        "android.permission.RECEIVE_MMS" to "android.permission-group.SMS",
        "android.permission.READ_EXTERNAL_STORAGE" to "android.permission-group.STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE" to "android.permission-group.STORAGE",
        "android.permission.ACCESS_MEDIA_LOCATION" to "android.permission-group.STORAGE"
    )
    /**
     * Holds the groups that already have a row, so READ_SMS and SEND_SMS together produce a single
     * SMS row.
     */
    private val groupSet = HashSet<String>()
    @SuppressLint("SetTextI18n")
    private fun buildPermissionsLayout() {
        for (permission in permissions) {
            val permissionGroup = permissionMap[permission]
            // For example, CAMERA, READ_CONTACTS and WRITE_CONTACTS give two rows, one for CAMERA
            // and one for CONTACTS, and unknown permissions are skipped.
            if (permissionGroup != null && !groupSet.contains(permissionGroup)) {
                // The row is inflated with the container as its parent but not attached to it, so
                // its layout params suit the container and the addView call below attaches it only
                // once.
                val permissionBinding = PermissionsItemBinding.inflate(layoutInflater, binding.permissionsLayout, false)
                // The row label is the group's label from the package manager, prefixed with a
                // fixed "allow use of" phrase; getPermissionGroupInfo throws NameNotFoundException
                // if the device does not know the group.
                permissionBinding.root.text = "允许使用" + context.packageManager.getPermissionGroupInfo(permissionGroup, 0).loadLabel(context.packageManager)
                binding.permissionsLayout.addView(permissionBinding.root)
                groupSet.add(permissionGroup)
            }
        }
    }

    /**
     * PermissionX handles clicks on this view, and reading it before onCreate has set binding
     * throws.
     */
    override fun getNegativeButton(): View = binding.negativeBtn

    /**
     * Returns the full list that was passed in, including permissions that have no mapped group
     * and so no row.
     */
    override fun getPermissionsToRequest(): List<String> {
        return permissions
    }

    override fun getPositiveButton(): View = binding.positiveBtn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CustomDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.messageText.text = message
        binding.positiveBtn.text = positiveBtnText
        buildPermissionsLayout()
        window?.let {
            val windowLayoutParams = it.attributes
            // The width is 80% of the screen, for example 864 px on a 1080 px wide display, while
            // the height keeps the window's current value.
            windowLayoutParams.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
            it.setLayout(windowLayoutParams.width, windowLayoutParams.height)
        }
    }
}
