/*
 * Shows a centred, dimmed dialog with two tappable texts that the user cannot dismiss with back or
 * an outside touch. The dialog is itself the click listener for both texts and forwards each tap
 * to a RecOralPubSucListener. That listener decides what happens next, including closing the
 * dialog.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;

/**
 * des:口语发布成功弹框
 */
public class RecOralPubSucDg extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Must be set before the user taps, since onClick calls it without a null check.
     */
    private RecOralPubSucListener listener;

    public void setListener(RecOralPubSucListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    public RecOralPubSucDg(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        // Inflating with no parent drops the root view's layout_ attributes, which is what the
        // InflateParams lint warning is about and why it is suppressed.
        setContentView(
                LayoutInflater.from(context).inflate(
                        R.layout.dialog_rec_publish, null)
        );
        bindViews();
        setWindowStyle();
    }

    private void setWindowStyle() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // getWindow can return null, in which case the window styling is skipped; the
        // non-cancellable flags above are already set.
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setDimAmount(0.6f);
        dialogWindow.setAttributes(lp);
    }

    private void bindViews() {
        TextView tvCheckWork = findViewById(R.id.tv_check_work);
        TextView tvToLearningPark = findViewById(R.id.tv_to_learning_park);
        tvCheckWork.setOnClickListener(this);
        tvToLearningPark.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_check_work:       // 查看作业
                listener.onCheckWorkClick();
                break;
            case R.id.tv_to_learning_park: // 去学习园地
                listener.onLearningParkClick();
                break;
        }
    }

    public interface RecOralPubSucListener {
        void onCheckWorkClick();

        void onLearningParkClick();
    }

}
