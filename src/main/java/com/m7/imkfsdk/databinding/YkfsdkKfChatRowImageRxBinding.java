/*
 * Binds the ykfsdk_kf_chat_row_image_rx layout's views to six typed final fields, one of them a
 * RoundImageView from this SDK's view package. inflate loads the layout and passes its root to
 * bind. bind resolves ids in a fixed order and throws NullPointerException naming the first absent
 * one. It wraps include_time in a YkfsdkYkfChatitemTimeBinding and only then builds the instance.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.RoundImageView;

public final class YkfsdkKfChatRowImageRxBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartFromContainer;

    /**
     * bind assigns the lookup at chat_content_iv to this type. The layout must therefore declare
     * that view as a RoundImageView or a subclass, or bind fails with ClassCastException at that
     * assignment.
     */
    @NonNull
    public final RoundImageView chatContentIv;

    @NonNull
    public final FrameLayout chatFromLayoutImg;

    @NonNull
    public final TextView chatfromTvName;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    /**
     * Private constructor. bind is its only caller, and only after all six lookups have succeeded.
     */
    private YkfsdkKfChatRowImageRxBinding(@NonNull RelativeLayout rootView,
                                          @NonNull RelativeLayout chartFromContainer,
                                          @NonNull RoundImageView chatContentIv,
                                          @NonNull FrameLayout chatFromLayoutImg,
                                          @NonNull TextView chatfromTvName,
                                          @NonNull ImageView chattingAvatarIv,
                                          @NonNull YkfsdkYkfChatitemTimeBinding includeTime) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chatContentIv = chatContentIv;
        this.chatFromLayoutImg = chatFromLayoutImg;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.includeTime = includeTime;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout size attributes are not turned into LayoutParams
     * and nothing is attached. The caller adds the row.
     */
    @NonNull
    public static YkfsdkKfChatRowImageRxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowImageRxBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false even when attaching is wanted, because LayoutInflater would
        // then return parent and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_image_rx, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowImageRxBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            // Setting id ahead of each lookup means a break leaves the failing id. With a layout
            // lacking chatting_avatar_iv, four lookups pass and the message names that id.
            id = R.id.chart_from_container;
            RelativeLayout chartFromContainer = rootView.findViewById(id);
            if (chartFromContainer == null) {
                break missingId;
            }

            id = R.id.chat_content_iv;
            RoundImageView chatContentIv = rootView.findViewById(id);
            if (chatContentIv == null) {
                break missingId;
            }

            id = R.id.chat_from_layout_img;
            FrameLayout chatFromLayoutImg = rootView.findViewById(id);
            if (chatFromLayoutImg == null) {
                break missingId;
            }

            id = R.id.chatfrom_tv_name;
            TextView chatfromTvName = rootView.findViewById(id);
            if (chatfromTvName == null) {
                break missingId;
            }

            id = R.id.chatting_avatar_iv;
            ImageView chattingAvatarIv = rootView.findViewById(id);
            if (chattingAvatarIv == null) {
                break missingId;
            }

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // The nested bind is reached only once include_time is found. It builds the binding
            // passed to the constructor as includeTime.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            return new YkfsdkKfChatRowImageRxBinding((RelativeLayout) rootView, chartFromContainer,
                    chatContentIv, chatFromLayoutImg, chatfromTvName, chattingAvatarIv, binding_includeTime);
        }
        // Turns the id left from the failed lookup into a package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
