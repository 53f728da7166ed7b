/*
 * Wraps any caller-supplied layout in a centered, dimmed dialog that back presses and outside taps
 * cannot close, so callers find their views and close it themselves. The context must be an
 * Activity because show and dismiss cast it. Both are skipped while that activity is finishing.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;

/**
 * 统一加载其他布局的dialog，处理了一些统一业务，请尽量封装好以后在相应业务重写设置对应的数据
 */
public class LayoutDialog extends Dialog {

    private Context context;

    public LayoutDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.CustomDialog);
        setContentView(layoutId);
        this.context = context;
        setupWindow();
    }

    private void setupWindow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Darkens the screen behind by 0.6 on the window's 0 to 1 dim scale.
        window.setDimAmount(0.6f);
        window.setAttributes(wlp);
    }

    @Override
    public void dismiss() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

}
