/*
 * Shows an exam reminder card in a full-screen dialog and shares a picture of that card to QQ,
 * WeChat or Dingding through ShareSDK. The constructor binds the views, and fillExamCard then
 * writes the card text. When a share button is tapped and its platform is available, the card
 * layout is drawn into a bitmap, inserted into MediaStore and resolved to a file path, which is
 * cached in shareImagePath. shareImage then sends that path as an image share, attaches
 * ShareResultListener and closes the dialog. GradeCodes.sharing is raised before the image is
 * saved and lowered only by the listener callbacks.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.ExamCardEntity;
import com.lanvifen.intelligence.teachers.utils.ShareUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.zhuge.GradeCodes;
import com.zhuge.ZhugeAnalytics;

import java.util.HashMap;

public class ShareCardDialog extends Dialog {

    /**
     * Host activity, used for screen metrics, the content resolver, the platform availability
     * checks and every toast.
     */
    private Activity activity;

    private TextView classNameView, stopTimeView, examNameView, examNumView, examAskView, stuNumView;
    private LinearLayout cardLayout;

    /**
     * An empty value means no image has been saved yet, so the next share tap calls saveScreenshot
     * again. After a successful save, later taps on any platform reuse this path.
     */
    private String shareImagePath = ""; // 用于存储分享图片的路径

    public ShareCardDialog(@NonNull Activity context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_share_pic_layout);
        activity = context;
        // The width and height are set to the screen's pixel size so the card area covers the
        // whole display behind the dim.
        getWindow().setDimAmount(0.75f); // 背景变暗程度
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的布局参数
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        initViews();
    }

    private Bitmap captureView(View view) {
        // Estimates the bitmap's byte size as the row bytes of a one-pixel-tall ARGB_8888 bitmap
        // times the view height. For example, 1080 px wide gives 4320 bytes per row, and at 1920
        // px high that is 8,294,400 bytes, which is then compared with the heap limit. If the view
        // has zero width or height, createBitmap throws.
        int bitmapSize = Bitmap.createBitmap(view.getWidth(), 1, Bitmap.Config.ARGB_8888).getRowBytes() * view.getHeight();
        // Bitmap大小不能超过虚拟机可用的最大内存
        if (bitmapSize >= getMemoryLimit())
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view is drawn at its current layout size, so it must already be measured and laid
        // out, that is, the dialog must be showing.
        view.draw(canvas);
        return bitmap;
    }

    private String saveScreenshot(View view) {

        String path;
        try {
            Bitmap bitmap = captureView(view);
            // Marks a share as in progress. Only the ShareResultListener callbacks set this back
            // to false.
            GradeCodes.sharing = true;
            // insertImage copies the bitmap into the media store and returns a content URI string,
            // or null if the insert fails.
            path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    bitmap, null, null); // 返回的是图片的Uri
            // The bitmap is recycled once MediaStore holds its own copy, which frees the large
            // pixel buffer right away.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (TextUtils.isEmpty(path)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showCustomToast(activity, "图片保存失败，请截屏分享");
            return "";
        }

        // MediaStore returns a content URI, but ShareSDK is given a file path, so the URI is
        // resolved through the DATA column.
        return getImagePath(activity, Uri.parse(path)); //图片真正的路径
    }

    /**
     * 返回虚拟机可用的最大内存
     */
    private long getMemoryLimit() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * 查询Uri对应的图片文件路径
     */
    private static String getImagePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Asks only for the DATA column of the single row the URI points to.
            cursor = context.getContentResolver().query(uri, proj, null,
                    null, null);
            if (cursor == null) {
                return "";
            }
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The finally block closes the cursor on every path, including the early return and
            // any exception from getColumnIndexOrThrow.
            if (cursor != null)
                cursor.close();
        }
    }

    private void initViews() {

        ImageView closeIcon = findViewById(R.id.iv_close_dg);
        classNameView = findViewById(R.id.tv_class_name);
        stopTimeView = findViewById(R.id.tv_stop_time);
        examNameView = findViewById(R.id.tv_exam_name);
        examNumView = findViewById(R.id.tv_exam_num);
        examAskView = findViewById(R.id.tv_exam_ask);
        stuNumView = findViewById(R.id.tv_stu_num);
        cardLayout = findViewById(R.id.ll_exam_card);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Each platform button follows the same steps: check that the app is available, save the
        // card image once if no path is cached, and share only when a non-empty path exists.
        findViewById(R.id.iv_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (ShareUtils.isPlatformAvailable(activity, qq)) {
                    if ("".equals(shareImagePath)) {
                        shareImagePath = saveScreenshot(cardLayout);
                    }
                    if (shareImagePath != null && !"".equals(shareImagePath)) {
                        shareImage(view.getId(), shareImagePath);
                    }
                }
            }
        });

        findViewById(R.id.iv_wei_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (ShareUtils.isPlatformAvailable(activity, wechat)) {
                    if ("".equals(shareImagePath)) {
                        shareImagePath = saveScreenshot(cardLayout);
                    }
                    if (shareImagePath != null && !"".equals(shareImagePath)) {
                        shareImage(view.getId(), shareImagePath);
                    }
                }
            }
        });

        findViewById(R.id.iv_ding_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform dd = ShareSDK.getPlatform(Dingding.NAME);
                if (ShareUtils.isPlatformAvailable(activity, dd)) {
                    if ("".equals(shareImagePath)) {
                        shareImagePath = saveScreenshot(cardLayout);
                    }
                    if (shareImagePath != null && !"".equals(shareImagePath)) {
                        shareImage(view.getId(), shareImagePath);
                    }
                }
            }
        });
    }

    /**
     * Chooses the ShareSDK platform from the tapped button's id and sends an image-only share. An
     * id outside the three buttons shares nothing but still closes the dialog. The dialog is
     * dismissed right after share() is called, before any result comes back.
     */
    private void shareImage(int id, String shareImagePath) {
        Platform shareTarget = null;
        Platform.ShareParams params;
        if (id == R.id.iv_wei_share) {
            shareTarget = ShareSDK.getPlatform(Wechat.NAME);
            shareTarget.setPlatformActionListener(new ShareResultListener());
            params = new Platform.ShareParams();
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImagePath(shareImagePath);
            shareTarget.share(params);
        } else if (id == R.id.iv_qq_share) {
            shareTarget = ShareSDK.getPlatform(QQ.NAME);
            shareTarget.setPlatformActionListener(new ShareResultListener());
            params = new Platform.ShareParams();
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImagePath(shareImagePath);
            shareTarget.share(params);
        } else if (id == R.id.iv_ding_share) {
            shareTarget = ShareSDK.getPlatform(Dingding.NAME);
            params = new Platform.ShareParams();
            params.setImagePath(shareImagePath);
            params.setShareType(Platform.SHARE_IMAGE);
            shareTarget.setPlatformActionListener(new ShareResultListener());
            shareTarget.share(params);
        }
        ShareCardDialog.this.dismiss();
    }

    /**
     * A null entity leaves the card unchanged. An empty exam requirement hides its whole row.
     * Otherwise the requirement is shown with every space removed, so "read page 3" becomes
     * "readpage3".
     */
    @SuppressLint("SetTextI18n")
    public void fillExamCard(ExamCardEntity entity) {

        if (entity != null) {
            classNameView.setText(entity.getClassName());
            stopTimeView.setText(entity.getTime());
            examNameView.setText(entity.getExamName());
            examNumView.setText(entity.getExamNum());
            if (TextUtils.isEmpty(entity.getExamAsk())) {
                findViewById(R.id.ll_exam_ask).setVisibility(View.GONE);
            } else {
                examAskView.setText(entity.getExamAsk().replace(" ", ""));
            }
            // The student count is inserted into a fixed reminder sentence addressed to parents.
            stuNumView.setText("截止目前，还有" + entity.getStuNum() + "名同学没有完成练习，辛苦家长查看并督促孩子完成练习");
        }

    }

    /**
     * Results arrive after the dialog has been dismissed, so the toasts use the activity. Every
     * outcome sets GradeCodes.sharing back to false.
     */
    private class ShareResultListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // An analytics event is sent only when a share completes, not on error or cancel.
            ZhugeAnalytics.trackWithParams("teacher_taskDetail_remindShare", null);
            ToastUtils.showCustomToast(activity, "分享成功");
            GradeCodes.sharing = false;
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showCustomToast(activity, "分享失败");
            GradeCodes.sharing = false;
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showCustomToast(activity, "分享取消");
            GradeCodes.sharing = false;
        }
    }
}
