/*
 * Binds the incoming video layout, a RelativeLayout root holding two ImageViews with ids
 * iv_accept_call and iv_end_call. inflate builds the tree and passes its root to bind. bind looks
 * up both ids in order and throws an exception naming the first one not found; otherwise it
 * returns a binding whose fields are all set.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfActivityChatIncomingVideoBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivAcceptCall;

    @NonNull
    public final ImageView ivEndCall;

    private YkfsdkKfActivityChatIncomingVideoBinding(@NonNull RelativeLayout rootView,
                                                     @NonNull ImageView ivAcceptCall, @NonNull ImageView ivEndCall) {
        this.rootView = rootView;
        this.ivAcceptCall = ivAcceptCall;
        this.ivEndCall = ivEndCall;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfActivityChatIncomingVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfActivityChatIncomingVideoBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the returned view as the layout root that bind casts;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.ykfsdk_kf_activity_chat_incoming_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfActivityChatIncomingVideoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Accept is checked before end, so if both ids are missing the message names
            // iv_accept_call.
            id = R.id.iv_accept_call;
            ImageView ivAcceptCall = rootView.findViewById(id);
            if (ivAcceptCall == null) {
                break missingId;
            }

            id = R.id.iv_end_call;
            ImageView ivEndCall = rootView.findViewById(id);
            if (ivEndCall == null) {
                break missingId;
            }

            // The cast happens only after both lookups succeed, so a root of another type throws
            // ClassCastException here.
            return new YkfsdkKfActivityChatIncomingVideoBinding((RelativeLayout) rootView, ivAcceptCall,
                    ivEndCall);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
