/*
 * Toast with an inflated custom layout holding an icon, a text and a container whose size depends
 * on message length. Callers fill it through setContent or setMessage and then call show. show
 * attaches the view, centres it and uses the short duration.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;

public class CustomToast extends Toast {

    private Context context;
    private View view;

    private LinearLayout layout;

    private TextView textView;
    private ImageView iconView;

    public CustomToast(Context context) {
        super(context);
        this.context = context;
        // Inflated once per toast without a parent; every setter and show reuses this same view.
        view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);

        textView = (TextView) view.findViewById(R.id.tv_toast_text);
        iconView = (ImageView) view.findViewById(R.id.iv_toast_icon);
        layout = (LinearLayout) view.findViewById(R.id.ll_toast);
    }

    /**
     * Messages under 20 characters get a fixed 180dp-wide box and an 18dp bottom text margin.
     * Longer ones wrap and use 20/10 margins, which setMargins treats as raw pixels. A null
     * content throws at the length check. iconResId is applied only when showIcon is true and is
     * set as the icon's background, not its image.
     */
    public void setContent(boolean showIcon, int iconResId, String content) {
        LinearLayout.LayoutParams layoutParams;
        if (content.length() < 20) {
            layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 180.0F),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(0, 0, 0, DensityUtils.dp2px(context, 18.0F));
            textView.setLayoutParams(textParams);
        } else {
            LogUtils.logError("CustomToast", "toast内容大于15的时候未处理");
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(20, 10, 20, 10);
            textView.setLayoutParams(textParams);
        }
        layout.setLayoutParams(layoutParams);

        textView.setText(content);
        if (showIcon) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }

    }

    public void setMessage(String content) {
        LinearLayout.LayoutParams layoutParams;
        // Both short branches give a 44dp-tall box. Unlike setContent, they leave textView's
        // layout params as an earlier call left them.
        if (content.length() < 8) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(context, 44.0F));

        } else if (content.length() < 20) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(context, 44.0F));
        } else {
            LogUtils.logError("CustomToast", "toast内容大于15的时候未处理");
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(20, 10, 20, 10);
            textView.setLayoutParams(textParams);
        }
        layout.setLayoutParams(layoutParams);

        textView.setText(content);
    }

    @Override
    public void show() {
        // The view is attached here and not in the constructor, so the setters can be called in
        // any order before show.
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
        // 0 is the value of Toast.LENGTH_SHORT.
        setDuration(0);
        super.show();
    }
}
