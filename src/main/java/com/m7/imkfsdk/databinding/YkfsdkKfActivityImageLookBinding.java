/*
 * Binds the image viewing layout: the root RelativeLayout, which is also exposed as layout_2, and
 * one TouchImageView found by id. inflate passes the unattached root to bind. bind either returns
 * a binding or throws an exception naming matrixImageView when that view is absent.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.TouchImageView;

public final class YkfsdkKfActivityImageLookBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as the root, since bind takes it by casting the root rather than by a lookup.
     */
    @NonNull
    public final RelativeLayout layout_2;

    @NonNull
    public final TouchImageView matrixImageView;

    private YkfsdkKfActivityImageLookBinding(@NonNull RelativeLayout rootView,
                                             @NonNull RelativeLayout layout_2,
                                             @NonNull TouchImageView matrixImageView) {
        this.rootView = rootView;
        this.layout_2 = layout_2;
        this.matrixImageView = matrixImageView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfActivityImageLookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfActivityImageLookBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView is called on it below.
        View root = inflater.inflate(R.layout.ykfsdk_kf_activity_image_look, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfActivityImageLookBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
            // ClassCastException ahead of the missing-id check. id is still unassigned here, which
            // Java allows because no break can happen before the next line sets it.
            RelativeLayout layout_2 = (RelativeLayout) rootView;

            id = R.id.matrixImageView;
            TouchImageView matrixImageView = rootView.findViewById(id);
            if (matrixImageView == null) {
                break missingId;
            }

            return new YkfsdkKfActivityImageLookBinding((RelativeLayout) rootView, layout_2,
                    matrixImageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
