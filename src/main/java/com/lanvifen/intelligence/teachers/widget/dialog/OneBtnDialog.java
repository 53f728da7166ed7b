/*
 * Shows a centred, dimmed dialog with an optional title, optional body text and one confirm view.
 * The constructor inflates the layout, finds the views, binds the confirm click to a listener
 * field and sets up the window. Chained setters then fill in the text and the listener. show and
 * dismiss cast the context to Activity and are skipped while it is finishing.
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

/**
 * des:一般一个按钮弹框
 */
public class OneBtnDialog extends Dialog {
    private Context context;

    private TextView titleView, confirmView, contentView;
    private View.OnClickListener clickListener;

    public OneBtnDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_one_btn);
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
    }

    private void bindListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the confirm tap does nothing, and the dialog never dismisses
                // itself, so the listener must close it.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.dialog_btn);
    }

    @Override
    public void dismiss() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    public OneBtnDialog setTitleText(CharSequence charSequence) {
        // Setting the title also forces it visible, whatever visibility the layout gave it; the
        // content setter does the same.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(charSequence);
        return this;
    }

    public OneBtnDialog setConfirmListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public OneBtnDialog setConfirmText(CharSequence charSequence) {
        confirmView.setText(charSequence);
        return this;
    }

    public OneBtnDialog setContentText(CharSequence charSequence) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(charSequence);
        return this;
    }

    @Override
    public void show() {
        if ((context != null) && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
