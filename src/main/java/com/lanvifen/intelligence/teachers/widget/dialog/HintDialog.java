/*
 * Builds a centered, dimmed prompt with an optional title, a message and one or two buttons, using
 * settings gathered in the nested Builder. Builder.create passes itself into the private
 * constructor. The constructor sets the layout, copies texts and button visibility into the views,
 * wires both buttons, and then applies the cancel rules and window placement. Each button
 * dismisses the dialog before forwarding to the DialogClickListener. The builder is read only
 * during construction, so changing it after create does not alter a dialog already made.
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

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.zhuge.DialogClickListener;

/**
 * 通用提示性dialog,继承于 Dialog,以原生方式实现
 * 居中泡泡窗,统一使用样式
 */
public class HintDialog extends Dialog {

    private Context context;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView contentView;
    private DialogClickListener callback;
    /**
     * Always the Builder that created the dialog, since the private constructor is reached only
     * through create.
     */
    private Builder config;

    /**
     * 获入参数
     */
    private void applyConfig() {
        if (config != null) {
            // With the builder defaults neither back nor outside taps close the dialog;
            // setCancelable changes only the back-key rule.
            setCancelable(config.cancelable);
            setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setDimAmount(0.6f);
        window.setAttributes(wlp);
    }

    /**
     * 事件监听器
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the dialog is already closed when onCancel
                // is invoked.
                dismiss();
                if (callback != null) {
                    callback.onCancel(v, HintDialog.this);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm(v, HintDialog.this);
                }
            }
        });
    }

    /**
     * 初始化元素
     */
    private void initViews() {
        TextView title = findViewById(R.id.tv_title);
        View divider = findViewById(R.id.tv_divider);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);

        if (config != null) {
            // When ListUtils reports the title empty, the title view is removed entirely rather
            // than left blank.
            if (ListUtils.isEmpty(config.title)) {
                title.setVisibility(View.GONE);
            } else {
                if (ListUtils.isNotEmpty(config.title)) {
                    title.setText(config.title);
                }
            }

            // With showCancel off, as after setButtonText, the divider goes too, so only the
            // confirm button remains.
            if (!config.showCancel) {
                divider.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else {
                if (ListUtils.isNotEmpty(config.cancelText)) {
                    cancelButton.setText(config.cancelText);
                }
            }

            // Without a text, the button keeps the label from the layout.
            if (ListUtils.isNotEmpty(config.confirmText)) {
                confirmButton.setText(config.confirmText);
            }
            // Set without a check, so a null content leaves the message empty.
            contentView.setText(config.content);
        }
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
        // Showing is skipped once the builder's activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    private HintDialog(Context context, Builder config, DialogClickListener callback) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.layout_dialog_common_hint);
        this.context = context;
        this.config = config;
        this.callback = callback;
        initViews();
        bindListeners();
        applyConfig();
    }

    /**
     * HintDialog构造器
     */
    public static class Builder {

        private Activity activity;
        private String cancelText;
        private String confirmText;
        private String title;
        private String content;
        /**
         * The defaults keep the dialog open on back and outside taps and show the cancel button.
         */
        private boolean canceledOnTouchOutside = false;
        private boolean showCancel = true;
        private boolean cancelable = false;

        /**
         * 初始化行为
         *
         * @param context {activity: context}
         */
        public Builder(Activity context) {
            // Stored for create; show later casts it to Activity, which is why the builder takes
            // one.
            activity = context;
        }

        /**
         * 根据配置创建对话框
         *
         * @param callback 回调
         * @return 对话框
         */
        public HintDialog create(DialogClickListener callback) {
            // Each call builds a new dialog that shares this builder. The callback may be null, in
            // which case the buttons only dismiss.
            return new HintDialog(activity, this, callback);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * One button only: the confirm button with this text, no cancel button.
         */
        public Builder setButtonText(String text) {
            this.confirmText = text;
            this.showCancel = false;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
