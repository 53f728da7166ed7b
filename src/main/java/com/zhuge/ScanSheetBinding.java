/*
 * Holds the views of the answer-sheet scan layout, each looked up once when the binding is built,
 * so a screen inflates it and then uses the public fields instead of calling findViewById. The two
 * inflate methods are the only way to get an instance, and getRoot gives the view to set as the
 * screen's content.
 */
package com.zhuge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvifen.intelligence.teachers.R;
import com.otaliastudios.cameraview.CameraView;

/**
 * View binding of the answer-sheet scan screen (layout activity_scan_sheet).
 */
public final class ScanSheetBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /** The camera preview that feeds frames to the scanner. */
    @NonNull
    public final CameraView cameraView;

    /** The animated scan line over the preview. */
    @NonNull
    public final View scanLine;

    @NonNull
    public final TextView tvClassName;

    @NonNull
    public final View ivClose;

    @NonNull
    public final View scanTip;

    /** Finished / total sheets of the exam. */
    @NonNull
    public final TextView tvProgress;

    /** The last scanned student and sheet side. */
    @NonNull
    public final TextView tvStudentInfo;

    @NonNull
    public final View tvSeeScore;

    /**
     * Each field is filled from its id in the tree that inflate has just built, and the private
     * constructor keeps every lookup tied to such a tree.
     */
    private ScanSheetBinding(@NonNull View rootView) {
        this.rootView = rootView;
        cameraView = rootView.findViewById(R.id.camera_view);
        scanLine = rootView.findViewById(R.id.iv_scan_line);
        tvClassName = rootView.findViewById(R.id.tv_class_name);
        ivClose = rootView.findViewById(R.id.iv_close);
        scanTip = rootView.findViewById(R.id.scan_tip);
        tvProgress = rootView.findViewById(R.id.tv_progress);
        tvStudentInfo = rootView.findViewById(R.id.tv_student_info);
        tvSeeScore = rootView.findViewById(R.id.tv_see_score);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScanSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScanSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Passing the parent with false lets the parent shape the root's layout params, while
        // attaching is left to the flag below.
        View root = inflater.inflate(R.layout.activity_scan_sheet, parent, false);
        if (attachToParent) {
            // A true flag needs a non-null parent.
            parent.addView(root);
        }
        return new ScanSheetBinding(root);
    }
}
