/*
 * Lets the user take a photo or pick one from the gallery, crop and rotate it, and return it to
 * the caller as Base64 in GlobalData.photoBase64. In camera mode, initView binds the CameraView to
 * the activity lifecycle, and an orientation listener turns the on-screen controls to match the
 * device. A captured shot is decoded and shown in the crop panel. In "pic" mode the gallery opens
 * at once and the camera setup is skipped; the picked file is compressed with Luban before it
 * enters the same crop panel. Confirm crops, saves and encodes the image, then finishes with
 * RESULT_OK; closing the crop panel either finishes or goes back to the preview, depending on
 * openTag.
 */
package com.lanvifen.intelligence.teachers.act.camera;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.BitmapUtils;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.FilePathUtils;
import com.lanvifen.intelligence.teachers.utils.GlobalData;
import com.lanvifen.intelligence.teachers.widget.FocusView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zhuge.Constants;

import java.io.File;
import java.util.ArrayList;

public class PhotoRecognitionActivity extends NetWorkAct implements View.OnClickListener {

    /**
     * Shutter, album and close belong to the camera screen; confirm, rotate and crop-close belong
     * to the crop panel. setListener routes all six to onClick.
     */
    private ImageView takePhotoButton, albumButton, closeButton, confirmButton, rotateButton, cropCloseButton;
    private RelativeLayout cropLayout;
    private CropImageView cropImageView;
    private CameraView cameraView;
    // 打开方式，"pic" 表示直接打开相册
    private String openTag;
    // 监听手机方向
    private OrientationEventListener orientationListener = null;
    // 保存当前界面可旋转方向
    private int orientation = 0;
    // 当前的旋转角度
    private float rotationDegrees = 0;
    // 旋转控件集合
    private ArrayList<View> rotatableViews = new ArrayList<>();

    /**
     * 重新开启相机预览
     */
    private void restartCamera() {
        // Undoes a capture or pick: reopens the preview, hides the crop panel, and drops the image
        // along with any rotation left by the rotate button, so the next image starts unrotated.
        cameraView.open();
        cropLayout.setVisibility(View.GONE);
        cropImageView.setRotatedDegrees(0);
        cropImageView.clearImage();
    }

    /**
     * 创建图片加载参数
     *
     * @param simpleSize 采样比例
     */
    private BitmapFactory.Options createDecodeOptions(int simpleSize) {
        // Requests a collection before a full bitmap decode. A sample size of 1 decodes at full
        // resolution; 2 would halve each side.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = simpleSize;
        return options;
    }

    /**
     * 向右旋转90°
     */
    private void rotateRight90() {
        // Animates each registered control from the previous total to the new one over 200 ms, so
        // every turn starts where the last one ended.
        rotationDegrees += 90;
        for (int i = 0; i < rotatableViews.size(); i++) {
            View it = rotatableViews.get(i);
            ObjectAnimator rotate = ObjectAnimator.ofFloat(it, "rotation", rotationDegrees - 90, rotationDegrees);
            rotate.setDuration(200);
            rotate.start();
        }
    }

    /**
     * 向右旋转180°
     */
    private void rotate180() {
        // Used for opposite quadrants, e.g. 0 to 2, where the total goes from 0 to 180.
        rotationDegrees += 180;
        for (int i = 0; i < rotatableViews.size(); i++) {
            View it = rotatableViews.get(i);
            ObjectAnimator rotate = ObjectAnimator.ofFloat(it, "rotation", rotationDegrees - 180, rotationDegrees);
            rotate.setDuration(200);
            rotate.start();
        }
    }

    /**
     * 打开相册
     */
    private void pickImage() {
        try {
            // Request code 13 is what onActivityResult matches to recognise the gallery result. A
            // failure to start the picker is only logged.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 13);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向左旋转90°
     */
    private void rotateLeft90() {
        // Mirror of rotateRight90: subtracts 90 and animates from total+90 down to total.
        rotationDegrees -= 90;
        for (int i = 0; i < rotatableViews.size(); i++) {
            View it = rotatableViews.get(i);
            ObjectAnimator rotate = ObjectAnimator.ofFloat(it, "rotation", rotationDegrees + 90, rotationDegrees);
            rotate.setDuration(200);
            rotate.start();
        }
    }

    /**
     * 旋转界面控件
     *
     * @param newOrientation 新的方向
     */
    private void updateRotationForOrientation(int newOrientation) {

        // Picks the shortest turn from the old quadrant to the new one. For example, from 0 to 1
        // the controls turn left and the total goes from 0 to −90. The caller writes orientation
        // only after this returns, so these comparisons see the previous quadrant.
        if (orientation == 3) {
            if (newOrientation == 0) {
                rotateLeft90();
            } else if (newOrientation == 2) {
                rotateRight90();
            } else {
                rotate180();
            }
        } else if (orientation == 0) {
            if (newOrientation == 1) {
                rotateLeft90();
            } else if (newOrientation == 3) {
                rotateRight90();
            } else {
                rotate180();
            }
        } else if (orientation == 1) {
            if (newOrientation == 2) {
                rotateLeft90();
            } else if (newOrientation == 0) {
                rotateRight90();
            } else if (newOrientation == 3) {
                rotate180();
            }
        } else if (orientation == 2) {
            if (newOrientation == 3) {
                rotateLeft90();
            } else if (newOrientation == 1) {
                rotateRight90();
            } else if (newOrientation == 0) {
                rotate180();
            }
        }
    }

    public void initView() {
        // openTag.equals is called on this value here and in later callbacks, so the open_tag
        // extra must be present.
        openTag = getIntent().getStringExtra("open_tag");
        // 屏幕常亮时允许锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        cropImageView = findViewById(R.id.civ_tailoring_view);
        FocusView focusView = findViewById(R.id.fv_view);
        TextView tvHint = findViewById(R.id.tv_text_hint);
        CheckBox cbLight = findViewById(R.id.cb_camera_light);
        takePhotoButton = findViewById(R.id.cb_camera_photograph);
        albumButton = findViewById(R.id.cb_camera_photos);
        closeButton = findViewById(R.id.cb_camera_close);

        // Only these five views follow device orientation; the crop panel's buttons stay fixed.
        rotatableViews.add(cbLight);
        rotatableViews.add(takePhotoButton);
        rotatableViews.add(albumButton);
        rotatableViews.add(closeButton);
        rotatableViews.add(tvHint);

        confirmButton = findViewById(R.id.iv_tailoring_confirm);
        rotateButton = findViewById(R.id.iv_tailoring_rotate);
        cropCloseButton = findViewById(R.id.iv_tailoring_close);
        cropLayout = findViewById(R.id.rl_tailoring);
        cameraView = findViewById(R.id.camera);

        // Must run after every button field above is assigned, because setListener dereferences
        // them.
        setListener();

        // In "pic" mode none of the camera setup below runs, so orientationListener stays null and
        // onStart and onStop skip it.
        if (openTag.equals("pic")) {
            pickImage();
        } else {
            // 设置相机可以与当前页面的生命周期一起使用
            cameraView.setLifecycleOwner(this);
            // 拍照不播放声音
            cameraView.setPlaySounds(false);
            // 设置屏幕常亮
            cameraView.setKeepScreenOn(true);

            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int degrees) {
                    int newOrientation;
                    // Buckets the 0–359 reading around each right angle: 100° gives 1 and 300°
                    // gives 3. The −1 reported when the device lies flat falls into the else
                    // branch and counts as 0.
                    if (degrees >= 45 && degrees < 315) {
                        if (degrees < 135) {
                            newOrientation = 1;
                        } else if (degrees < 225) {
                            newOrientation = 2;
                        } else {
                            newOrientation = 3;
                        }
                    } else {
                        newOrientation = 0;
                    }
                    // Only a quadrant change does any work, so small wobbles inside one bucket
                    // animate nothing. Both the turn and the write to orientation are posted to
                    // the main thread.
                    if (orientation != newOrientation) {
                        final int targetOrientation = newOrientation;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 旋转界面控件
                                updateRotationForOrientation(targetOrientation);
                                orientation = targetOrientation;
                            }
                        });
                    }
                }
            };

            focusView.setIAutoFocus(new FocusView.OnAutoFocusListener() {
                @Override
                public void onAutoFocus(float focusX, float focusY) {

                }
            });

            cbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked means a continuous torch, not a flash at capture time.
                    if (isChecked) {
                        cameraView.setFlash(Flash.TORCH);
                    } else {
                        cameraView.setFlash(Flash.OFF);
                    }
                }
            });


            cameraView.addCameraListener(new CameraListener() {
                @Override
                public void onPictureTaken(PictureResult result) {
                    // The capture arrives as encoded bytes. Only once the asynchronous decode
                    // delivers a bitmap is the preview closed and the crop panel shown.
                    byte[] jpeg = result.getData();
                    // 对原始数据进行解码
                    CameraUtils.decodeBitmap(jpeg, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            cameraView.close();
                            cropLayout.setVisibility(View.VISIBLE);
                            cropImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any request-13 return that carries data. The preview is closed and the crop
        // panel shown first, then the chosen image is resolved to a path and compressed into
        // Constants.dirPath.
        if (requestCode == 13 && data != null) {
            cameraView.close();
            cropLayout.setVisibility(View.VISIBLE);
            String selectedImg = FilePathUtils.getPathFromUri(PhotoRecognitionActivity.this, data.getData());
            String outputPath = Constants.dirPath;
            FileUtils2.createDirectory(outputPath);
            top.zibin.luban.Luban.Builder builder = top.zibin.luban.Luban.with(activity);
            builder.load(selectedImg);
            // Files of 100 KB or less are left uncompressed, and the always-true filter lets every
            // path through.
            builder.ignoreBy(100);
            builder.filter(new top.zibin.luban.CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return true;
                }
            });
            builder.setTargetDir(outputPath);
            builder.setCompressListener(new top.zibin.luban.OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File result) {
                    // Decodes the compressed copy at full sample size straight into the crop view.
                    Bitmap bitmap = BitmapFactory.decodeFile(result.getAbsolutePath(), createDecodeOptions(1));
                    cropImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Failure follows the same split as the crop-close button: gallery-only mode
                    // leaves, and camera mode returns to the preview.
                    if (openTag.equals("pic")) {
                        finish();
                    } else {
                        restartCamera();
                    }
                }
            });
            builder.launch();
        } else {
            // No data, e.g. the picker was cancelled: gallery-only mode has nothing to show and
            // finishes, while camera mode keeps the preview.
            if (openTag.equals("pic")) {
                finish();
            }
            cropLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cb_camera_photograph:
                cameraView.takePicture();
                break;
            case R.id.cb_camera_photos:
                pickImage();
                break;
            case R.id.cb_camera_close:
                finish();
                break;
            case R.id.iv_tailoring_confirm:

                try {
                    // Undoes the controls' accumulated rotation on the image, so the crop matches
                    // how the device was held; e.g. a rotationDegrees of −90 rotates the image
                    // +90. Any exception is logged and the screen stays open.
                    cropImageView.rotateImage((int) -rotationDegrees);
                    String localPath = BitmapUtils.saveBitmapAsTempFile(cropImageView.getCroppedImage());
                    cropImageView.setRotatedDegrees(0);
                    // The image goes back through GlobalData, not the intent; the "pic" extra is
                    // an empty marker sent with RESULT_OK.
                    GlobalData.photoBase64 = BitmapUtils.encodeImageToBase64Uri(localPath);
                    Intent intent = new Intent();
                    intent.putExtra("pic", "");
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_tailoring_close:
                if (openTag.equals("pic")) {
                    // 如果传递过来的参数是打开相册，需要结束当前页面
                    finish();
                } else {
                    restartCamera();
                }
                break;
            case R.id.iv_tailoring_rotate:
                // Each tap turns the image 90°, separately from rotationDegrees; restartCamera and
                // confirm reset this with setRotatedDegrees(0).
                cropImageView.rotateImage(90);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_recognition);
        // initView must run first because it assigns cropImageView.
        initView();
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        cropImageView.setAutoZoomEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before the views were assigned. The camera is
        // closed and released, and the keep-screen-on flag is cleared.
        if (cameraView != null) {
            cameraView.close();
            cameraView.setKeepScreenOn(false);
            cameraView.destroy();
        }

        if (cropImageView != null) {
            cropImageView.clearImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean flag = true;
        for (int result : grantResults) {
            // Any non-granted result sets flag to false for good; an empty grantResults leaves it
            // true. The screen closes on a denial or when isOpened() returns true.
            if (!flag || result != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            }
        }

        if (flag && !cameraView.isOpened()) {
            cameraView.open();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the preview closed on resume while the crop panel is showing.
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cameraView.close();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 监听设备方向
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止监听设备方向
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void setListener() {
        takePhotoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        cropCloseButton.setOnClickListener(this);
    }
}
