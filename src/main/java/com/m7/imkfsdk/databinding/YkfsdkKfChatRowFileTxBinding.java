/*
 * Binds the views of the ykfsdk_kf_chat_row_file_tx layout to fourteen typed final fields, so a
 * row can be updated without repeated lookups. Both inflate overloads inflate that layout and send
 * its root to bind, which is the only path to the private constructor. bind resolves each required
 * id in a fixed order, throws on the first one absent, and wraps the include_time child in its own
 * YkfsdkYkfChatitemTimeBinding. The layout carries two progress views, a CircleProgressView and a
 * platform ProgressBar, and each is held in its own field.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.CircleProgressView;

public final class YkfsdkKfChatRowFileTxBinding implements ViewBinding {
    /**
     * Outermost view of the layout, returned by getRoot. Because bind casts it, it has to be a
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Both chart_from_container and chart_to_container are required by bind, so the layout must
     * define both ids or bind throws.
     */
    @NonNull
    public final RelativeLayout chartFromContainer;

    @NonNull
    public final RelativeLayout chartToContainer;

    @NonNull
    public final CircleProgressView chatContentPbProgress;

    @NonNull
    public final TextView chatContentTvName;

    @NonNull
    public final TextView chatContentTvSize;

    @NonNull
    public final TextView chatContentTvStatus;

    @NonNull
    public final FrameLayout chatToLayoutImg;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final ImageView chattingStateIv;

    @NonNull
    public final RelativeLayout chattoContentLayout;

    @NonNull
    public final RelativeLayout fileIcon;

    /**
     * Nested binding for the include_time child. Its inner views are reached through it, not
     * through this class.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    /**
     * Platform ProgressBar found at uploading_pb, separate from the CircleProgressView above. Both
     * are looked up and both must be present.
     */
    @NonNull
    public final ProgressBar uploadingPb;

    @NonNull
    public final ImageView ykfChatFileIcon;

    /**
     * Private. bind calls it only after all fourteen lookups have returned non-null views.
     */
    private YkfsdkKfChatRowFileTxBinding(@NonNull RelativeLayout rootView,
                                         @NonNull RelativeLayout chartFromContainer,
                                         @NonNull RelativeLayout chartToContainer,
                                         @NonNull CircleProgressView chatContentPbProgress,
                                         @NonNull TextView chatContentTvName,
                                         @NonNull TextView chatContentTvSize,
                                         @NonNull TextView chatContentTvStatus,
                                         @NonNull FrameLayout chatToLayoutImg,
                                         @NonNull ImageView chattingAvatarIv,
                                         @NonNull ImageView chattingStateIv,
                                         @NonNull RelativeLayout chattoContentLayout,
                                         @NonNull RelativeLayout fileIcon,
                                         @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
                                         @NonNull ProgressBar uploadingPb,
                                         @NonNull ImageView ykfChatFileIcon) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chartToContainer = chartToContainer;
        this.chatContentPbProgress = chatContentPbProgress;
        this.chatContentTvName = chatContentTvName;
        this.chatContentTvSize = chatContentTvSize;
        this.chatContentTvStatus = chatContentTvStatus;
        this.chatToLayoutImg = chatToLayoutImg;
        this.chattingAvatarIv = chattingAvatarIv;
        this.chattingStateIv = chattingStateIv;
        this.chattoContentLayout = chattoContentLayout;
        this.fileIcon = fileIcon;
        this.includeTime = includeTime;
        this.uploadingPb = uploadingPb;
        this.ykfChatFileIcon = ykfChatFileIcon;
    }

    /**
     * Returns the same RelativeLayout every time. This is the view the caller attaches when
     * inflate was called without attaching.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the root's own layout_width and layout_height are not
     * applied as LayoutParams until the caller adds the row somewhere.
     */
    @NonNull
    public static YkfsdkKfChatRowFileTxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowFileTxBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is forced to false here. With true, LayoutInflater would return parent instead of
        // the row, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_file_tx, parent, false);
        // Requires a non-null parent whenever attachToParent is true, since addView is called on
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowFileTxBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // Every successful path returns inside this labeled block. Falling out of it happens only
        // through a break after a null lookup.
        missingId: {
            // Each step stores the id before searching, so a break leaves the failing id behind.
            // For example, if the twelve earlier lookups succeed and uploading_pb is missing, id
            // stays at R.id.uploading_pb.
            id = R.id.chart_from_container;
            RelativeLayout chartFromContainer = rootView.findViewById(id);
            if (chartFromContainer == null) {
                break missingId;
            }

            id = R.id.chart_to_container;
            RelativeLayout chartToContainer = rootView.findViewById(id);
            if (chartToContainer == null) {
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

            id = R.id.chat_to_layout_img;
            FrameLayout chatToLayoutImg = rootView.findViewById(id);
            if (chatToLayoutImg == null) {
                break missingId;
            }

            id = R.id.chatting_avatar_iv;
            ImageView chattingAvatarIv = rootView.findViewById(id);
            if (chattingAvatarIv == null) {
                break missingId;
            }

            id = R.id.chatting_state_iv;
            ImageView chattingStateIv = rootView.findViewById(id);
            if (chattingStateIv == null) {
                break missingId;
            }

            id = R.id.chatto_content_layout;
            RelativeLayout chattoContentLayout = rootView.findViewById(id);
            if (chattoContentLayout == null) {
                break missingId;
            }

            id = R.id.file_icon;
            RelativeLayout fileIcon = rootView.findViewById(id);
            if (fileIcon == null) {
                break missingId;
            }

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // The nested bind runs as soon as include_time is found, so it happens before
            // uploading_pb and ykf_chat_file_icon are checked.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.uploading_pb;
            ProgressBar uploadingPb = rootView.findViewById(id);
            if (uploadingPb == null) {
                break missingId;
            }

            id = R.id.ykf_chat_file_icon;
            ImageView ykfChatFileIcon = rootView.findViewById(id);
            if (ykfChatFileIcon == null) {
                break missingId;
            }

            // The cast ties bind to a RelativeLayout root. Any other root type raises
            // ClassCastException even with every child present.
            return new YkfsdkKfChatRowFileTxBinding((RelativeLayout) rootView, chartFromContainer,
                    chartToContainer, chatContentPbProgress, chatContentTvName, chatContentTvSize,
                    chatContentTvStatus, chatToLayoutImg, chattingAvatarIv, chattingStateIv,
                    chattoContentLayout, fileIcon, binding_includeTime, uploadingPb, ykfChatFileIcon);
        }
        // Converts the id left from the failed step into its package:type/entry name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
