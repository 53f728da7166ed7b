/*
 * Binds the views of the ykfsdk_kf_chat_row_file_rx layout to typed final fields, so a row can be
 * filled in without repeated lookups. Both inflate overloads inflate that layout and pass its root
 * to bind, and bind is the only place a binding is built. bind looks up each required id in a
 * fixed order and throws on the first one absent. The view at include_time is handed to
 * YkfsdkYkfChatitemTimeBinding.bind and exposed as that binding rather than as a raw view. After
 * construction the object only holds its references and never reassigns them.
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
import com.m7.imkfsdk.view.CircleProgressView;

public final class YkfsdkKfChatRowFileRxBinding implements ViewBinding {
    /**
     * The layout's outermost view. The static bind casts the view it was given to RelativeLayout,
     * so the root must be of that type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartFromContainer;

    @NonNull
    public final ImageView chatContentIvDownload;

    @NonNull
    public final CircleProgressView chatContentPbProgress;

    @NonNull
    public final TextView chatContentTvName;

    @NonNull
    public final TextView chatContentTvSize;

    @NonNull
    public final TextView chatContentTvStatus;

    @NonNull
    public final FrameLayout chatFromLayoutImg;

    @NonNull
    public final TextView chatfromTvName;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final RelativeLayout fileIcon;

    /**
     * The row's include_time child, wrapped in its own binding. Its inner views are reached as
     * includeTime's fields rather than through this class.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final ImageView ykfChatFileIcon;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded. No argument is
     * checked again here.
     */
    private YkfsdkKfChatRowFileRxBinding(@NonNull RelativeLayout rootView,
                                         @NonNull RelativeLayout chartFromContainer,
                                         @NonNull ImageView chatContentIvDownload,
                                         @NonNull CircleProgressView chatContentPbProgress,
                                         @NonNull TextView chatContentTvName,
                                         @NonNull TextView chatContentTvSize,
                                         @NonNull TextView chatContentTvStatus,
                                         @NonNull FrameLayout chatFromLayoutImg,
                                         @NonNull TextView chatfromTvName,
                                         @NonNull ImageView chattingAvatarIv,
                                         @NonNull RelativeLayout fileIcon,
                                         @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
                                         @NonNull ImageView ykfChatFileIcon) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chatContentIvDownload = chatContentIvDownload;
        this.chatContentPbProgress = chatContentPbProgress;
        this.chatContentTvName = chatContentTvName;
        this.chatContentTvSize = chatContentTvSize;
        this.chatContentTvStatus = chatContentTvStatus;
        this.chatFromLayoutImg = chatFromLayoutImg;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.fileIcon = fileIcon;
        this.includeTime = includeTime;
        this.ykfChatFileIcon = ykfChatFileIcon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent. The root's layout size attributes are not turned into LayoutParams
     * and nothing is attached, so the caller must add the row and supply params if it needs them.
     */
    @NonNull
    public static YkfsdkKfChatRowFileRxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowFileRxBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so parent only supplies LayoutParams for the
        // root. Attaching is done below with addView. With attach set to true, LayoutInflater
        // would return parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_file_rx, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowFileRxBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // Every successful path returns from inside this labeled block. The code after the block
        // runs only after a break, which means a lookup returned null.
        missingId: {
            // id is set before each lookup so that on a break it still holds the identifier that
            // failed. For example, if chat_content_tv_size is absent, the first four lookups pass
            // and id is left at R.id.chat_content_tv_size.
            id = R.id.chart_from_container;
            RelativeLayout chartFromContainer = rootView.findViewById(id);
            if (chartFromContainer == null) {
                break missingId;
            }

            id = R.id.chat_content_iv_download;
            ImageView chatContentIvDownload = rootView.findViewById(id);
            if (chatContentIvDownload == null) {
                break missingId;
            }

            id = R.id.chat_content_pb_progress;
            CircleProgressView chatContentPbProgress = rootView.findViewById(id);
            if (chatContentPbProgress == null) {
                break missingId;
            }

            id = R.id.chat_content_tv_name;
            TextView chatContentTvName = rootView.findViewById(id);
            if (chatContentTvName == null) {
                break missingId;
            }

            id = R.id.chat_content_tv_size;
            TextView chatContentTvSize = rootView.findViewById(id);
            if (chatContentTvSize == null) {
                break missingId;
            }

            id = R.id.chat_content_tv_status;
            TextView chatContentTvStatus = rootView.findViewById(id);
            if (chatContentTvStatus == null) {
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

            id = R.id.file_icon;
            RelativeLayout fileIcon = rootView.findViewById(id);
            if (fileIcon == null) {
                break missingId;
            }

            id = R.id.include_time;
            // Fetched as a plain View because only its presence is checked here. Its children are
            // resolved by the nested binding on the next line.
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.ykf_chat_file_icon;
            ImageView ykfChatFileIcon = rootView.findViewById(id);
            if (ykfChatFileIcon == null) {
                break missingId;
            }

            // The cast requires the root passed to bind to be a RelativeLayout. Any other view
            // type fails with ClassCastException even when every child is present.
            return new YkfsdkKfChatRowFileRxBinding((RelativeLayout) rootView, chartFromContainer,
                    chatContentIvDownload, chatContentPbProgress, chatContentTvName, chatContentTvSize,
                    chatContentTvStatus, chatFromLayoutImg, chatfromTvName, chattingAvatarIv, fileIcon,
                    binding_includeTime, ykfChatFileIcon);
        }
        // Turns the numeric id left in id into its package:type/entry resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
