/*
 * Shows a modal privacy-policy update dialog whose body text carries a tappable link span and a
 * bold span. Construction runs initViews, which sets the layout, window look and touch animations,
 * then fills the text and wires both buttons to one shared click listener. That listener passes
 * cancel and confirm taps to an ActionListener. The field is read at click time, so setListener
 * may be called after construction. Nothing here dismisses the dialog, so the ActionListener must
 * do it.
 */
package com.lanvifen.intelligence.teachers.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.lanvifen.intelligence.teachers.R
import com.lanvifen.intelligence.teachers.base.BaseAndroidWebViewAct
import com.lanvifen.intelligence.teachers.utils.TouchAnimUtils

class PrivacyUpdateDialog(mContext: Context) : Dialog(mContext, R.style.VipDialog) {
    private val context = mContext

    private var clickListener: View.OnClickListener? = null

    private var listener: ActionListener? = null
    init {
        initViews()
    }

    private fun initViews() {
        setContentView(R.layout.dialog_privacy)
        val window = window
        window?.apply {
            setWindowAnimations(R.style.privacyAnim)
            setDimAmount(0.75f)
            val layoutParams = getAttributes()
            layoutParams.gravity = Gravity.CENTER
            setAttributes(layoutParams)
        }
        // Back presses and outside taps are both ignored, so the user has to pick one of the two
        // buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        TouchAnimUtils.applyTouchScaleAnimation(findViewById<View>(R.id.btn_cancel))
        TouchAnimUtils.applyTouchScaleAnimation(findViewById<View>(R.id.btn_confirm))

        initTextViews()
        bindButtons()
    }

    private fun initTextViews() {
        findViewById<TextView>(R.id.tv_title).text = "隐私政策更新提示"
        findViewById<TextView>(R.id.tv_content).apply{
            // A transparent highlight hides the background flash shown when the link span is
            // pressed.
            setHighlightColor(ContextCompat.getColor(this@PrivacyUpdateDialog.context, R.color.transparent))
            val style = SpannableStringBuilder()
            style.append(
                this@PrivacyUpdateDialog.context.resources.getText(R.string.text_update_privacy)
            )
            text = style
            // Span ranges are character offsets within R.string.text_update_privacy
            style.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        this@PrivacyUpdateDialog.context.startActivity(
                            Intent(this@PrivacyUpdateDialog.context, BaseAndroidWebViewAct::class.java).apply {
                                // The context may not be an Activity, and starting an activity
                                // from a non-Activity context needs a new task flag.
                                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("url", "https://mapi.teacherapp.example/teacher/login/teaprivacy?back=0")
                                putExtra("newJsGobackKey", true)
                                putExtra("showShadow", false)
                            }
                        )
                    }

                    // Draws the link in the green color resource without an underline, replacing
                    // the default link styling.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ResourcesCompat.getColor(
                            this@PrivacyUpdateDialog.context.resources,
                            R.color.color_00c18a,
                            null
                        )
                        ds.isUnderlineText = false
                    }
                },
                42,
                48,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Bolds characters 76 to 93. setSpan throws IndexOutOfBoundsException if the resource
            // text is shorter than 94 characters, so any edit to the string must keep these
            // offsets valid.
            style.setSpan(
                StyleSpan(Typeface.BOLD),
                76,
                94,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
            // Assigned again so the shown text is the builder after both spans are set.
            text = style
        }
    }

    private fun bindButtons() {
        // One listener serves both buttons, branching on view id; with no ActionListener set, taps
        // do nothing.
        clickListener = View.OnClickListener {
            listener?.apply {
                when(it.id) {
                    R.id.btn_cancel -> this.cancel()
                    R.id.btn_confirm -> this.confirm()
                }
            }
        }

        findViewById<View>(R.id.btn_cancel).setOnClickListener(clickListener)
        findViewById<View>(R.id.btn_confirm).setOnClickListener(clickListener)
    }

    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    interface ActionListener {
        fun cancel()
        fun confirm()
    }
}
