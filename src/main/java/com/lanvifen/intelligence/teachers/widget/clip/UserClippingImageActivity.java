/*
 * Lets the user crop a picture whose file path arrives in the "path" intent extra, then returns
 * the cropped result. onCreate inflates the layout and binds the views, and then setupData wires
 * the buttons, reads the EXIF rotation, decodes the file at half size, turns it upright and hands
 * it to ClipImageLayout. If decoding fails, the activity closes at once. Confirm saves the clipped
 * bitmap as a 130x130 JPEG at a fixed path and returns that path as "result_path" with RESULT_OK.
 * Back and cancel finish with no result set, so the caller sees RESULT_CANCELED.
 */
package com.lanvifen.intelligence.teachers.widget.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.zhuge.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 剪切图片
 */
public class UserClippingImageActivity extends BaseActivity {

    private ImageView backView;// 返回View
    private TextView cancelView;// 取消View
    private TextView confirmView;// 确定View
    private ClipImageLayout clipImageLayout;// 编辑图像

    /**
     * 绑定页面事件
     */
    private void initEvents() {
        // The title back icon and the cancel text both go through onBack, so either one ends the
        // screen the same way.
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * 按固定比例缩小读取图片
     */
    private Bitmap decodeBitmap(String filePath) {
        if (filePath == null)
            return null;

        Bitmap bitmap = null;

        // An inSampleSize of 2 halves each side, so a 4000x3000 photo decodes to 2000x1500, a
        // quarter of the pixels, which keeps memory down for an image that ends up only 130x130.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // decode soc file not need big bitmap
        opt.inSampleSize = 2;

        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inDither = false;
        opt.inPurgeable = true;

        FileInputStream is = null;
        try {
            LogUtils.logError("avalar", "createBitmap path-----------1------------->" + filePath);
            is = new FileInputStream(filePath);
            // The decoder returns null for a file it cannot decode. That null comes back to
            // setupData, which then finishes the activity.
            bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opt);
            opt.inJustDecodeBounds = true;
            LogUtils.logError("avalar", "createBitmap bitmap-----------1------------->" + bitmap);
        } catch (IOException e) {
            // On an open or read failure the bitmap stays null, with the same outcome as an
            // undecodable file.
            LogUtils.logError("avalar", "createBitmap -----exception-------->" + e.toString());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 旋转处理角度
     */
    private int readExifRotation(String filePath) {
        // Returns clockwise degrees for rotation only. Mirrored orientations, a missing tag and an
        // unreadable file all give 0, so the image is shown as stored.
        int rotateDegree = 0;
        int orientation = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                // 顺时针旋转90度
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateDegree = 90;
                    break;
                // 顺时针旋转180度
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateDegree = 180;
                    break;
                // 顺时针旋转270度
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateDegree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotateDegree;
    }

    private Bitmap rotateBitmap(int rotateDegree, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        // The rotation matrix is applied over the whole source. For 90 or 270 degrees, width and
        // height swap, so 2000x1500 becomes 1500x2000.
        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        return rotaBitmap;
    }

    /**
     * 保存剪切的图片
     */
    private void saveBitmap(Bitmap bitmap, String url) {
        File file = new File(url);

        // Removing the old file first means every save replaces the previous result rather than
        // mixing with it.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // The clip is forced to exactly 130x130 whatever its aspect ratio, then written as
            // JPEG at quality 100.
            Bitmap bitm = Bitmap.createScaledBitmap(bitmap, 130, 130, true);
            bitm.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial file on error is what lets onConfirm detect the failure by
            // checking that the file exists.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initBackTitle() {
        setTitleLeftIcon(true, R.drawable.white_back_selector);
    }

    protected void initViews() {
        clipImageLayout = (ClipImageLayout) findViewById(R.id.user_clippimglayout);

        backView = (ImageView) findViewById(R.id.title_iv_left);
        cancelView = (TextView) findViewById(R.id.clip_cancel_tv);
        confirmView = (TextView) findViewById(R.id.clip_confirm_tv);
    }

    /**
     * Finishing without setResult leaves the result code at RESULT_CANCELED.
     */
    public void onBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_clippingimg_layout);

        // initViews must run before setupData, because initEvents and the image loading use the
        // view fields it assigns.
        initViews();

        setupData();
    }

    protected void setupData() {
        initBackTitle();
        initEvents();

        final String path = getIntent().getStringExtra("path");
        clipImageLayout.setHorizontalPadding(20);

        // 将图片从本地读出来
        LogUtils.logError("avalar", "path-----------1------------->" + path);
        // Orientation is read from the original file, because the decoded bitmap carries no EXIF
        // data.
        int rotateDegree = readExifRotation(path);
        Bitmap bitmap = decodeBitmap(path);
        LogUtils.logError("avalar", "bitmap----------1-------------->" + bitmap);
        if (bitmap != null) {
            if (rotateDegree == 0) {
                clipImageLayout.setImageBitmap(bitmap);
            } else {
                bitmap = rotateBitmap(rotateDegree, bitmap);
                clipImageLayout.setImageBitmap(bitmap);
            }
        } else {
            // With nothing to crop, the screen closes straight away and the caller gets
            // RESULT_CANCELED.
            finish();
        }
    }

    public void onCancel() {
        finish();
    }

    public void onConfirm() {
        Bitmap bitmap = clipImageLayout.getClippedBitmap();
        // The name is fixed, so each confirm overwrites the file written by the last one.
        String url = Constants.dirPath + "sss.jpg";
        // saveBitmap reports no outcome. A failed write leaves no file, and then the caller gets
        // RESULT_CANCELED and no result_path.
        saveBitmap(bitmap, url);
        if (!new File(url).exists()) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result_path", url);
        setResult(RESULT_OK, intent);
        finish();
    }
}
