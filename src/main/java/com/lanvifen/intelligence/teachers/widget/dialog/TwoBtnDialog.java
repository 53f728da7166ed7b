/*
 * Shows a centered, dimmed confirm/cancel prompt whose title and message stay hidden until their
 * setters are called. The constructor sets the layout, finds the views and hides the title and
 * content, wires the buttons and then places the window. Callers chain setters for texts,
 * visibility and listeners before show. Confirm taps only reach the confirm listener, while cancel
 * falls back to dismissing when no cancel listener is set.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;

public class TwoBtnDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvContent;
    private View tvConfirmParent;
    private Context context;

    public TwoBtnDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_two_btn);
        this.context = context;
        initViews();
        bindListeners();
        setupWindow();
    }

    private void setupWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setDimAmount(0.6f);
        window.setAttributes(wlp);
    }

    private void bindListeners() {
        // Confirm never dismisses by itself; the listener must close the dialog if needed.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onClick(v);
            }
        });
        tvConfirm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true only when a listener handled the press marks the long click
                // consumed; false lets the normal long-press handling go on.
                if (confirmLongListener != null) {
                    confirmLongListener.onLongClick(v);
                    return true;
                } else {
                    return false;
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel listener replaces the default dismiss, so it must call dismiss itself
                // to close the dialog.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.dialog_2btn_btn2);
        tvConfirmParent = findViewById(R.id.tv_confirm);
        // Hidden here so that a dialog without setTitleText or setContent shows only the buttons.
        tvContent.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // Dismiss also runs while the activity is finishing, so the dialog window is removed
        // before the activity goes away.
        if (context != null) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // The cast requires an Activity context; showing is skipped once that activity is
        // finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    public TwoBtnDialog setTitleText(CharSequence text) {
        // Each text setter also makes its view visible, so calling it with empty text shows an
        // empty line.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(text);
        return this;
    }

    public TwoBtnDialog setContent(CharSequence content) {
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content);
        return this;
    }

    public TwoBtnDialog setConfirmText(CharSequence confirmText) {
        // Without this call, the confirm button keeps the label from the layout.
        tvConfirm.setText(confirmText);
        return this;
    }


    public TwoBtnDialog setCancelText(CharSequence cancelText) {
        tvCancel.setText(cancelText);
        return this;
    }

    /**
     * Hides or shows the cancel button; the confirm button stays, the one button of a notice.
     */
    public TwoBtnDialog setButtonsVisibility(int visibility) {
        tvCancel.setVisibility(visibility);
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // listener
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private View.OnLongClickListener confirmLongListener;

    /**
     * Chainable; a null listener turns confirm taps into no-ops.
     */
    public TwoBtnDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Passing null restores the default of dismissing on cancel.
     */
    public TwoBtnDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }
}
