/*
 * Runs the QR scan screen: the live camera scanner and a picked album image both feed text into
 * handleScanResult, which routes it by content. Codes containing "ncetqrcode" are split into a
 * ticket and sysCode and handed to AgainLoginActivity. Login codes are parsed into parameters and
 * posted with type "scan" under tag 1050. On success, the token, client and version held in the
 * fields are forwarded to WisdomLoginActivity. Camera permission (3002) is requested in every
 * onStart and gates scanning, and storage permission (3003) gates the album picker.
 */
package com.lanvifen.intelligence.teachers.act.authorlogin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.lanvifen.intelligence.teachers.widget.scan.BarcodeScanHelper;
import com.lanvifen.intelligence.teachers.widget.scan.CustomDecoratedBarcodeView;
import com.lanvifen.intelligence.teachers.widget.scan.CustomFinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.Constants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanActivity extends NetWorkAct implements PermissionUtils.PermissionCallback, NetWorkAct.ReqCallback {
    private CustomDecoratedBarcodeView barcodeView;
    private CustomFinderView finderView;
    private LinearLayout openLayout;
    private TextView openTextView;
    private BarcodeScanHelper scanHelper;
    //扫码登录所用到的字段
    private String loginClient = "";
    private String serverVersion = "";
    private String qrToken;

    private void initView() {
        openLayout = findViewById(R.id.ll_open);
        openTextView = findViewById(R.id.tv_open);
        barcodeView = findViewById(R.id.barcode_view);
        finderView = findViewById(R.id.zxing_viewfinder_view);
        setTitleBarColor(Color.WHITE);
        setTitleText(true, getString(R.string.scan));
        setTitleLeftIcon(true, R.drawable.back_selector);
        setTitleRightText(true, getString(R.string.album));
    }

    private void setupData() {
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_tv_rigth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a grant of 3003 opens the album in onGranted; a denial of 3003 changes
                // nothing on screen.
                PermissionUtils.requestPermission(ScanActivity.this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, ScanActivity.this, 3003, true);
            }
        });
        openTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // The result code 200 is not handled in onActivityResult; coming back from
                // settings runs onStart, which asks for the camera permission again.
                startActivityForResult(intent, 200);
            }
        });

        scanHelper.setScanResultListener(new BarcodeScanHelper.ScanResultListener() {
            @Override
            public void onScanResult(int requestCode, int resultCode, Intent data) {
                // Turns the scanner's result back into an IntentResult so the decoded text reaches
                // the same handler the album path uses.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                LogUtils.logError("ScanActivity", "扫描结果-->" + result.getContents());
                handleScanResult(result.getContents());
            }
        });
    }

    /**
     * 扫描结果处理
     * @param result
     */
    private void handleScanResult(String result) {
        try {
            // A null result throws here and, like a missing marker that makes substring fail,
            // lands in the catch with the same toast as an unknown code.
            if (result.contains("ncetqrcode")) {
                // The code starts 8 characters past the '?' and ends at "&sysCode". For
                // "x?abcdef=XYZ&sysCode=S", '?' is at 1, so the code starts at 9 and is "XYZ", and
                // sysCode is "S", taken 9 characters past the first '&'.
                String code = result.substring(result.indexOf("?") + 8, result.indexOf("&sysCode"));
                String sysCode = result.substring(result.indexOf("&") + 9);
                LogUtils.logError("ScanActivity", "截取之后的字符串-->" + code + "<=====>" + sysCode);
                jumpToAgainLogin(code, sysCode);
            } else if (result.contains("lanvifen_qr_login_teacher")) { //网页版二维码
                loginClient = "lanvifen_qr_login_teacher";
                requestQrLogin(result);
            } else if (result.contains("lanvifen_qr_login")) { //智慧课堂二维码
                loginClient = "lanvifen_qr_login";
                requestQrLogin(result);
            } else {//未识别的二维码
                ToastUtils.showCustomToast(this, "未识别到有效的二维码信息");
            }
        } catch (Exception e) {
            LogUtils.logError("ScanActivity", "二维码扫码异常");
            ToastUtils.showCustomToast(this, "未识别到有效的二维码信息");
            e.printStackTrace();
        }
    }

    /**
     * 解析二维码参数 qrToken server_v
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void requestQrLogin(String result) {
        progressDialog.setLoadingDrawable(getResources().getDrawable(R.drawable.progressbar_bg));
        progressDialog.show("正在验证");
        // The parsed QR parameters become the POST body. The fixed fields below are added with
        // putAll, so they overwrite any QR parameter with the same name.
        Map<String, String> maps = UrlParamUtils.parseQrParams(result);
        if (maps.containsKey("qrtoken")) {
            qrToken = maps.get("qrtoken");
        }
        if (maps.containsKey("v")) {
            serverVersion = maps.get("v");
        } else {
            // Used when the code carries no "v" parameter; the value is sent and forwarded as
            // server_v.
            serverVersion = "3.2.1";
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "scan");
        map.put("deviceToken", DeviceUtils.getDeviceToken(getApplicationContext()));
        map.put("driverType", Build.MODEL);
        maps.putAll(map);
        // Tag 1050 is the only one onReqSuccess acts on, and it opens the confirmation page.
        reqPostParams(Constants.qrLoginUrl, maps, 1050, this, true);
    }

    /**
     * 截取字符串 到再登录界面
     */
    private void jumpToAgainLogin(String code, String sysCode) {
        Intent intent = new Intent(this, AgainLoginActivity.class);
        intent.putExtra("ticket", code);
        intent.putExtra("sysCode", sysCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
        // Finishing the scanner stops it from decoding another code behind the next page.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album pick from lookPicture uses code 100. A null intent, a null URI or a row
        // with no DATA column ends the handling, and only the null URI shows a toast.
        if (requestCode == 100) {
            if (data == null) {
                Log.e("ScanActivity", "onActivityResult: data==null");
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                Log.e("ScanActivity", "onActivityResult: uri是不是空的" + uri);
            } else {
                LogUtils.logError("ScanActivity", "onActivityResult: uri是空的");
                ToastUtils.showCustomToast(this, "未识别到有效的二维码信息");
                return;
            }
            String imgPath = null;
            String[] proj = {MediaStore.Images.Media.DATA};
            // The query has no projection, so the DATA column is looked up by name and read only
            // if the cursor has it.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    if (columnIndex >= 0) imgPath = cursor.getString(columnIndex);
                }
                cursor.close();
            }

            if (imgPath == null) return;
            //这里还应判断一下文件类型，因为用户选择的可能不是图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled, so
            // the sample size can be chosen before any pixels are loaded.
            opts.inJustDecodeBounds = true;
            @SuppressWarnings("unused") Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
            opts.inPreferredConfig = Bitmap.Config.RGB_565;   //降低图片从ARGB888到RGB565
            opts.inJustDecodeBounds = false;
            // 按宽度 400 像素缩小采样
            int sampleSize = (int) (opts.outWidth / 400.0F);
            opts.inSampleSize = sampleSize >= 0 ? sampleSize : 1;
            bitmap = BitmapFactory.decodeFile(imgPath, opts);
            if (bitmap == null) {
                ToastUtils.showCustomToast(this, "未识别到有效的二维码信息");
                return;
            }
            Map<DecodeHintType, Object> hints = new LinkedHashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // Copies every ARGB pixel so ZXing can build a luminance image. HybridBinarizer turns
            // it black and white, and QRCodeReader decodes it with TRY_HARDER.
            int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
            BinaryBitmap mapBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            Result result = null;
            try {
                result = reader.decode(mapBitmap, hints);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showCustomToast(this, "未识别到有效的二维码信息");
            }

            if (result != null) {
                if (TextUtils.isEmpty(result.getText())) {
                    ToastUtils.showCustomToast(this, "未识别到有效的二维码信息");
                } else {
                    if (result.getText().contains("ncetqrcode")) {
                        handleScanResult(result.getText());
                    } else if (result.getText().contains("lanvifen_qr_login") || result.getText().contains("lanvifen_qr_login_teacher")) {
                        if (SpUtils.getUserType(activity).equals("visitor") || SpUtils.getUserType(activity).equals("")) {
                            ToastUtils.showCustomToast(this, "请您登录后再扫码登录");
                        } else {
                            handleScanResult(result.getText());
                        }
                    } else {
                        ToastUtils.showCustomToast(this, "未识别到有效的二维码信息");
                    }
                }
            }
        }
    }

    /**
     * 显示相册的方法
     */
    private void lookPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back to onActivityResult under code 100.
        startActivityForResult(intent, 100);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initView();
        // The helper must exist before setupData, which attaches the scan listener to it.
        scanHelper = new BarcodeScanHelper(this, barcodeView);
        scanHelper.initFromIntent(getIntent(), savedInstanceState);
        setupData();
        ImmersionBar.with(this).init();
    }

    @Override
    public void onDenied(int requestCode) {
        // Only a camera denial (3002) shows the layout whose link opens the app settings, and the
        // finder hint is cleared.
        if (requestCode == 3002) {
            openLayout.setVisibility(View.VISIBLE);
            finderView.setHintText("");
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        scanHelper.onDestroy();
    }

    @Override
    public void onGranted(int requestCode) {
        // Restores the hint, resumes the camera and starts decoding. The layout shown after a
        // denial is hidden again.
        if (requestCode == 3002) {
            finderView.setHintText("将二维码放入框内，即可自动扫描");
            scanHelper.onResume();
            openLayout.setVisibility(View.GONE);
            scanHelper.decode();
        } else if (requestCode == 3003) {
            lookPicture();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first; keys it does not consume go to the normal activity
        // handling.
        return this.barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    public void onReqFailure(int apiCode, String ret, int tag) {
        scanHelper.showError(ret);
        // Clears the shared Constants.qrLoginUrl, the same URL WisdomLoginActivity posts to, after
        // the error has been shown.
        Constants.qrLoginUrl = "";
    }

    public void onReqSuccess(String ret, int tag) {
        if (tag == 1050) {
            // The extra keys must match the ones WisdomLoginActivity reads in its onCreate.
            Intent intent = new Intent(this, WisdomLoginActivity.class);
            intent.putExtra("qr_token", qrToken);
            intent.putExtra("login_client", loginClient);
            intent.putExtra("server_v", serverVersion);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scanHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so scanning resumes through onGranted each time the screen becomes
        // visible again.
        PermissionUtils.requestPermission(this.activity, Manifest.permission.CAMERA, this, 3002, true);
    }

    protected void onStop() {
        super.onStop();
        // Pauses the camera while the screen is hidden. onStart resumes it through the permission
        // callback.
        scanHelper.onPause();
    }
}
