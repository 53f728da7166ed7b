/*
 * Shows a centred, dimmed prompt with a text body, two buttons and a close icon, each forwarding
 * its tap to its own listener field. The constructor inflates the layout, finds the views, binds
 * the forwarding handlers and sets up the window; chained setters then fill in the texts and
 * listeners. None of the three taps closes the dialog by itself, so the listeners must call
 * dismiss. show is skipped while the Activity is finishing, but dismiss runs whenever a context is
 * held.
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

/**
 * Description: 游客模式弹窗
 */
public class TouristDialog extends Dialog {
    private Context context;

    private TextView contentView;
    private ImageView closeView;
    private Button rightButton, leftButton;
    private View.OnClickListener rightListener;
    private View.OnClickListener leftListener;
    private View.OnClickListener closeListener;

    /**
     * The context must be an Activity, because show() casts it.
     */
    public TouristDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_tourist);
        this.context = context;
        initViews();
        bindListeners();
        setupWindow();
    }

    private void setupWindow() {
        // Outside touches are blocked, but the back key can still cancel because setCancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setDimAmount(0.7f);
        window.setAttributes(layoutParams);
    }

    private void bindListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handlers read the listener fields at tap time, so listeners may be set after
                // show; an unset listener makes its tap do nothing.
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }

        });
    }

    private void initViews() {
        contentView = findViewById(R.id.tv_content);
        closeView = findViewById(R.id.iv_close);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
    }

    @Override
    public void dismiss() {
        // Dismiss also runs while the activity is finishing, so the dialog window is removed
        // before the activity goes away.
        if (context != null) {
            super.dismiss();
        }
    }

    public TouristDialog setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    /**
     * The text setters take String rather than CharSequence, so styled text cannot be passed in
     * without first converting it, which drops its styling.
     */
    public TouristDialog setContentText(String charSequence) {
        contentView.setText(charSequence);
        return this;
    }

    public TouristDialog setLeftListener(View.OnClickListener listener) {
        this.leftListener = listener;
        return this;
    }

    public TouristDialog setLeftText(String charSequence) {
        leftButton.setText(charSequence);
        return this;
    }

    public TouristDialog setRightListener(View.OnClickListener listener) {
        this.rightListener = listener;
        return this;
    }

    public TouristDialog setRightText(String charSequence) {
        rightButton.setText(charSequence);
        return this;
    }

    @Override
    public void show() {
        if ((context != null) && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
