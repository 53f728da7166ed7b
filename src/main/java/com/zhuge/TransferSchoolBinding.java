/*
 * Holds the views of the transfer-school layout, found once by id when inflate builds the binding,
 * so the screen works on typed fields such as the school input and the transfer button. getRoot
 * returns the inflated root to use as the screen's content.
 */
package com.zhuge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvifen.intelligence.teachers.R;

/**
 * View binding of the transfer-school screen (layout activity_transfer_school).
 */
public final class TransferSchoolBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View titleBar;

    @NonNull
    public final View tipLayout;

    @NonNull
    public final TextView tvAreaName;

    @NonNull
    public final EditText etSignUpSchool;

    @NonNull
    public final TextView tvCallHelp;

    @NonNull
    public final Button btnTransfer;

    /**
     * The constructor is private, so every binding comes from inflate and matches a freshly
     * inflated tree.
     */
    private TransferSchoolBinding(@NonNull View rootView) {
        this.rootView = rootView;
        titleBar = rootView.findViewById(R.id.title_bar);
        tipLayout = rootView.findViewById(R.id.tip_layout);
        tvAreaName = rootView.findViewById(R.id.tv_area_name);
        etSignUpSchool = rootView.findViewById(R.id.et_sign_up_school);
        tvCallHelp = rootView.findViewById(R.id.tv_call_help);
        btnTransfer = rootView.findViewById(R.id.btn_transfer);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TransferSchoolBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransferSchoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The root is inflated against the parent but not attached here. Attaching is done by hand
        // only when the flag is set, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_transfer_school, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TransferSchoolBinding(root);
    }
}
