/*
 * Stand-in for the 7moor chat SDK's generated view binding YkfsdkTitlebarBinding (com.m7.imkfsdk.databinding), not
 * the real class: the binding of ykfsdk_titlebar (the title bar of the SDK's screens), holding only its root, as nothing here reads
 * its child views.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkTitlebarBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private YkfsdkTitlebarBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkTitlebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ykfsdk_titlebar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkTitlebarBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new YkfsdkTitlebarBinding(rootView);
    }
}
