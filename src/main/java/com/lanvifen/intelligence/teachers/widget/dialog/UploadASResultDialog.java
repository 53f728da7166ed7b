/*
 * Shows a centered dialog with a message and a right button, plus a left button and a different
 * tip image once setLeftText is called. The constructor sets the layout, finds the views, routes
 * both button clicks to private handlers and then sets window options. Callers chain setters for
 * texts and listeners. Neither button dismisses the dialog, so a listener has to close it.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;

public class UploadASResultDialog extends Dialog {

    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;
    private ImageView iv_tip;

    public UploadASResultDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_upload_as_result);
        // The context must be an Activity, because show casts it.
        this.context = context;
        initViews();
        bindListeners();
        setupWindow();
    }

    private void setupWindow() {
        // Outside taps do not close the dialog; the cancelable setting is not changed here.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // A dim of 0.7 darkens the background more than the 0.6 used by the other dimmed dialogs
        // in this package.
        window.setDimAmount(0.7f);
        window.setAttributes(wlp);
    }

    private void bindListeners() {
        btnRight.setOnClickListener(v -> onRightClicked(v));
        btnLeft.setOnClickListener(v -> onLeftClicked(v));
    }

    private void initViews() {
        tvContent = findViewById(R.id.tv_content);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        iv_tip = findViewById(R.id.iv_tip);
    }

    private void onRightClicked(View v) {
        // When no listener is set, the tap does nothing.
        if (rightListener != null)
            rightListener.onClick(v);
    }

    private void onLeftClicked(View v) {
        if (leftListener != null)
            leftListener.onClick(v);
    }

    @Override
    public void dismiss() {
        // Only a null context blocks dismiss; unlike show, a finishing activity does not stop it.
        if (context != null) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    public UploadASResultDialog setContent(String content){
        // A null string leaves the message empty.
        tvContent.setText(content);
        return this;
    }

    public UploadASResultDialog setRightText(String text) {
        btnRight.setText(text);
        return this;
    }

    public UploadASResultDialog setLeftText(String text) {
        btnLeft.setText(text);
        // Revealing the left button also swaps the tip image background, so the two-button form
        // always carries that image.
        btnLeft.setVisibility(View.VISIBLE);
        iv_tip.setBackgroundResource(R.drawable.iv_upload_as_repeat);
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // listener
    ///////////////////////////////////////////////////////////////////////////

    private final Context context;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /**
     * Chainable, and it may be set before or after show, because clicks read the field when
     * tapped.
     */
    public UploadASResultDialog setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public UploadASResultDialog setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }
}
