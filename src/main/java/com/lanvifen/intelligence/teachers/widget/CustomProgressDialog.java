/*
 * Centred loading dialog built from a layout with a message text and a progress bar. The message
 * can be set at construction or before each show. Back-press cancels it except with the
 * three-argument constructor.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;

public class CustomProgressDialog extends Dialog {

    /**
     * Looked up by id in every constructor, so setMessage and show(String) rely on the layout
     * having that id.
     */
    TextView messageView;

    ProgressBar progressBar;

    Activity activity;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        activity = (Activity) context;
        setContentView(R.layout.customdialoglayout);
        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        progressBar = (ProgressBar) findViewById(R.id.loadingImageView);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);// 可按返回键取消
        setCanceledOnTouchOutside(false);// 不可点击外围取消
    }

    public CustomProgressDialog(Context context, String message) {
        super(context, R.style.CustomDialog);
        activity = (Activity) context;
        setContentView(R.layout.customdialoglayout);
        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        progressBar = (ProgressBar) findViewById(R.id.loadingImageView);
        messageView.setText(message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);// 可按返回键取消
        setCanceledOnTouchOutside(false);// 不可点击外围取消
    }

    public CustomProgressDialog(Context context, int themeResId, String message) {
        super(context, R.style.CustomDialog);
        activity = (Activity) context;
        // themeResId is used as the content layout, which must still contain the message and
        // progress views looked up next, or the following setText throws.
        setContentView(themeResId);
        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        progressBar = (ProgressBar) findViewById(R.id.loadingImageView);
        messageView.setText(message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);// 不可点击外围取消
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Shows the dialog with this message.
     */
    public void show(String message) {
        // The message is applied before show so the text is in place when the window appears.
        setMessage(message);
        show();
    }

    /**
     * setIndeterminate(true) makes the bar show the supplied drawable as its indeterminate
     * animation rather than a fixed level.
     */
    public void setLoadingDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
        progressBar.setIndeterminate(true);
    }

    /**
     * Dismiss also runs while the activity is finishing. Exceptions are printed and swallowed, so
     * a late dismiss does not crash.
     */
    @Override
    public void dismiss() {
        try {
            if (activity != null) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
