/*
 * Shows a centred, dimmed two-button dialog with a text body. The constructor inflates the layout,
 * finds the views, binds click handlers that forward to listener fields, and sets up the window.
 * The setters chain and may run before or after show, because the handlers read the fields at
 * click time. Touching outside does not close it, and show and dismiss are skipped once the
 * Activity behind the context, which must be an Activity, is finishing.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;

/**
 * des:广告第二版dialog
 */
public class BannerTwoDialog extends Dialog {
    private Context context;

    private TextView contentView;
    private Button cancelButton, confirmButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public BannerTwoDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.layout_banner_two_dialog);
        this.context = context;
        initViews();
        bindListeners();
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setDimAmount(0.6f);
        window.setAttributes(layoutParams);
        // Only outside touches are blocked; the back key can still cancel, since setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        // Cancel falls back to dismiss when no listener is set. Confirm has no such fallback, so
        // its listener decides whether the dialog closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    private void initViews() {
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    @Override
    public void dismiss() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    public BannerTwoDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public BannerTwoDialog setContentText(CharSequence charSequence) {
        contentView.setText(charSequence);
        return this;
    }

    public BannerTwoDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    public void show() {
        if ((context != null) && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
