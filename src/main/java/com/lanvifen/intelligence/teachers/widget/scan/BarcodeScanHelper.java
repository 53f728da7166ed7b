package com.lanvifen.intelligence.teachers.widget.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;

/**
 * Runs the camera scan of a screen's barcode view (zxing-android-embedded's CaptureManager). A
 * decoded code is not returned by finishing the screen: it is handed to the ScanResultListener as
 * the result the scanner activity would have given (request code IntentIntegrator.REQUEST_CODE,
 * RESULT_OK), so IntentIntegrator.parseActivityResult reads it. The screen stays open.
 */
public class BarcodeScanHelper extends CaptureManager {

    private final Activity activity;
    private ScanResultListener scanResultListener;

    public interface ScanResultListener {
        void onScanResult(int requestCode, int resultCode, Intent data);
    }

    public BarcodeScanHelper(Activity activity, CustomDecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.activity = activity;
    }

    /** Reads the scan options of the intent and the state saved before a restart. */
    public void initFromIntent(Intent intent, Bundle savedInstanceState) {
        initializeFromIntent(intent, savedInstanceState);
    }

    public void setScanResultListener(ScanResultListener listener) {
        this.scanResultListener = listener;
    }

    /**
     * Tells the user why the scanned code was not accepted and scans again.
     */
    public void showError(String message) {
        ToastUtils.showCustomToast(activity, message);
        onResume();
        decode();
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        Intent data = resultIntent(rawResult, null);
        if (scanResultListener != null) {
            scanResultListener.onScanResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, data);
        }
    }
}
