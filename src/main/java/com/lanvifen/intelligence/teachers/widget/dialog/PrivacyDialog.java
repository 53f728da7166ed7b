/*
 * Shows a privacy notice that has to be answered with one of two buttons. The constructor keeps
 * the context and runs setupDialog. That method inflates the layout, styles the window, blocks
 * back and outside-touch cancelling, adds a press animation to both buttons, turns parts of the
 * notice text into links and bold text, and binds the buttons to the PrivacyCallback. The dialog
 * never dismisses itself; the callback's confirm or cancel must close it and act on the choice.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseAndroidWebViewAct;
import com.lanvifen.intelligence.teachers.utils.TouchAnimUtils;

/**
 * des:隐私保护提示显示
 */
public class PrivacyDialog extends Dialog {
    private Context context;
    private PrivacyCallback callback;
    private View.OnClickListener buttonListener;

    /**
     * Receives the user's choice; one shared listener maps the cancel button to cancel and the
     * confirm button to confirm.
     */
    public interface PrivacyCallback {
        void confirm();

        void cancel();
    }

    /**
     * May be set after construction, because the listener looks up the callback at each click;
     * with none set, taps do nothing.
     */
    public void setCallback(PrivacyCallback callback) {
        this.callback = callback;
    }

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.VipDialog);
        this.context = context;
        setupDialog();
    }

    private void setupPrivacyLinks() {
        TextView textView = findViewById(R.id.tv_content);
        // A transparent highlight keeps a tapped link from being shaded.
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(context.getResources().getText(R.string.text_privacy));
        textView.setText(spannableStringBuilder);

        // Spans use fixed character offsets into the text_privacy string: 43 to 49 and 50 to 56
        // for the two links. Editing or translating that string moves what they cover, and an end
        // past the text length makes setSpan throw.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, BaseAndroidWebViewAct.class);
                // The new-task flag lets startActivity work even when the context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://mapi.school.example/teacher/login/teaprivacy?back=0");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("showShadow", false);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文本颜色
                ds.setColor(ResourcesCompat.getColor(context.getResources(), R.color.color_00c18a, null));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, BaseAndroidWebViewAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://mapi.school.example/teacher/login/article?back=0");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("showShadow", false);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文本颜色
                ds.setColor(ResourcesCompat.getColor(context.getResources(), R.color.color_00c18a, null));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold span over characters 187 to 199; the same offset rule applies to it.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 187, 199, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps on the text to the ClickableSpan handlers; without it the
        // links would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    private void bindButtons() {
        buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    switch (v.getId()) {
                        case R.id.btn_cancel:
                            callback.cancel();
                            break;
                        case R.id.btn_confirm:
                            callback.confirm();
                            break;
                    }
                }
            }
        };
        findViewById(R.id.btn_cancel).setOnClickListener(buttonListener);
        findViewById(R.id.btn_confirm).setOnClickListener(buttonListener);
    }

    private void setupDialog() {
        // The layout must be set first, because every later findViewById here depends on it.
        setContentView(R.layout.dialog_privacy);
        Window window = getWindow();
        window.setWindowAnimations(R.style.privacyAnim);
        window.setDimAmount(0.75f);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // Back and outside touches cannot close the dialog, so the two buttons are the only way
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TouchAnimUtils.applyTouchScaleAnimation(findViewById(R.id.btn_cancel));
        TouchAnimUtils.applyTouchScaleAnimation(findViewById(R.id.btn_confirm));

        setupPrivacyLinks();
        bindButtons();
    }
}
