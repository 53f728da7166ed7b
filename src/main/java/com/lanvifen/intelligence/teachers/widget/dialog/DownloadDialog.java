/*
 * Shows a centered, undimmed status dialog for download, compose and upload work. showState maps
 * an integer code to a status text and chooses which of three widgets is visible: a circular
 * progress bar, a plain progress bar, or a result icon. setProgress fills the circular bar. Both
 * entry points post their view changes through the owning activity's runOnUiThread, so worker
 * threads may call them. These methods never show or dismiss the dialog; callers do that
 * themselves.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.widget.player.CircleProgressBarTutor;

public class DownloadDialog extends Dialog {

    private CircleProgressBarTutor mCircleProgressBar;
    private ProgressBar mProgressBar;
    private TextView mStateText;
    private ImageView mStateIcon;
    /**
     * Kept only to post view updates onto the main thread.
     */
    private Activity activity;

    public DownloadDialog(@NonNull Activity context) {
        super(context, R.style.CustomDialog);
        initViews(context);
    }

    private void initViews(Activity context) {
        this.activity = context;
        setContentView(R.layout.dialog_download);
        mCircleProgressBar = findViewById(R.id.cp_dialog);
        mProgressBar = findViewById(R.id.pb_dialog);
        mStateIcon = findViewById(R.id.iv_state);
        mStateText = findViewById(R.id.tv_state);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window.setDimAmount(0f);
        window.setAttributes(layoutParams);
    }


    /**
     * Sets the text and three visibilities in one main-thread task. flag resets the circular bar
     * to 0 so a new transfer does not start at the last value. A resid of -1 keeps the icon's
     * current image, which the in-progress states rely on because they hide the icon.
     */
    private void applyState(final String txt, final int pbVisibility, final boolean flag, final int imgbtVisibilty, final int imgbvisibility, final int resid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateText.setText(txt);

                mCircleProgressBar.setVisibility(pbVisibility);
                if (flag) {
                    mCircleProgressBar.setProgress(0);
                }
                mProgressBar.setVisibility(imgbtVisibilty);
                mStateIcon.setVisibility(imgbvisibility);
                if (resid != -1) {
                    mStateIcon.setImageResource(resid);
                }
            }
        });
    }

    public void setProgress(final float newprogress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float is truncated toward zero, so 42.9 shows as 42 and any value under 1
                // shows as 0.
                mCircleProgressBar.setProgress((int) newprogress);
            }
        });
    }

    /**
     * Codes 1 and 7 show the circular bar from 0, codes 4 and 9 show the plain bar, and codes 0,
     * 2, 3, 5, 6, 8 and 10 show only the icon. Any other code changes nothing and leaves the
     * previous state on screen.
     */
    public void showState(int state) {
        switch (state) {
            case 0:
                // 下载完成
                applyState("资源下载完成", View.GONE, false, View.GONE, View.VISIBLE, R.drawable.ic_dialog_success);
                break;
            case 2:
                // 下载失败
                applyState("资源下载失败", View.GONE, false, View.GONE, View.VISIBLE, R.drawable.ic_dialog_failed);
                break;
            case 1:
                // 下载中
                applyState("资源下载中", View.VISIBLE, true, View.GONE, View.GONE, -1);
                break;
            case 3:
                // 合成成功
                applyState("资源合成成功 ", View.GONE, false, View.GONE, View.VISIBLE, R.drawable.ic_dialog_success);
                break;
            case 5:
                // 合成失败
                applyState("资源合成失败 ", View.GONE, false, View.GONE, View.VISIBLE, R.drawable.ic_dialog_failed);
                break;
            case 4:
                // 合成中
                applyState("资源合成中 ", View.GONE, false, View.VISIBLE, View.GONE, -1);
                break;
            case 7:
                // 上传中
                applyState("资源上传中 ", View.VISIBLE, true, View.GONE, View.GONE, -1);
                break;
            case 6:
                // 上传成功
                applyState("资源上传成功 ", View.GONE, false, View.GONE, View.VISIBLE, R.drawable.ic_dialog_success);
                break;
            case 8:
                // 上传失败
                applyState("资源上传失败 ", View.GONE, false, View.GONE, View.VISIBLE, R.drawable.ic_dialog_failed);
                break;
            case 9:
                // 等待中
                applyState("请稍等~ ", View.GONE, false, View.VISIBLE, View.GONE, -1);
                break;
            case 10:
                // Unlike the other icon states, this one puts a loading drawable in the icon slot
                // instead of a success or failure mark.
                applyState("正在验证 ", View.GONE, false, View.GONE, View.VISIBLE, R.drawable.ic_loading);
                break;
            default:
                break;
        }
    }
}
