/*
 * Binds a chat-row layout with an avatar, text, video icon, state icon, upload progress bar and
 * time header, exposing each as a non-null field. inflate loads the layout and optionally adds it
 * to a parent, then hands the root to bind. bind checks nine ids one after another and throws on
 * the first one absent, so a returned binding always has every field filled.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowVideoTxBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  @NonNull public final RelativeLayout chartToContainer;

  @NonNull public final TextView chatContentTv;

  /**
   * A RelativeLayout here, unlike the FrameLayout held under the same id by the text row; the
   * field type must match the view class in this layout or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull public final RelativeLayout chatToTextLayout;

  @NonNull public final ImageView chatToVideoIcon;

  @NonNull public final ImageView chattingAvatarIv;

  @NonNull public final ImageView chattingStateIv;

  @NonNull public final RelativeLayout chattoContentLayout;

  @NonNull public final YkfsdkYkfChatitemTimeBinding includeTime;

  /**
   * Found under uploading_pb; checked last in bind, after the time header has already been bound.
   */
  @NonNull public final ProgressBar uploadingPb;

  private YkfsdkKfChatRowVideoTxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartToContainer, @NonNull TextView chatContentTv,
      @NonNull RelativeLayout chatToTextLayout, @NonNull ImageView chatToVideoIcon,
      @NonNull ImageView chattingAvatarIv, @NonNull ImageView chattingStateIv,
      @NonNull RelativeLayout chattoContentLayout, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull ProgressBar uploadingPb) {
    this.rootView = rootView;
    this.chartToContainer = chartToContainer;
    this.chatContentTv = chatContentTv;
    this.chatToTextLayout = chatToTextLayout;
    this.chatToVideoIcon = chatToVideoIcon;
    this.chattingAvatarIv = chattingAvatarIv;
    this.chattingStateIv = chattingStateIv;
    this.chattoContentLayout = chattoContentLayout;
    this.includeTime = includeTime;
    this.uploadingPb = uploadingPb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowVideoTxBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowVideoTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; attaching is a separate step so bind sees the
    // inflated root, not the parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_video_tx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowVideoTxBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each step assigns id, looks up the view and leaves the block on null. The ids are checked in
    // a fixed order, from chart_to_container through uploading_pb, so after a miss id names
    // exactly the view that stopped the binding.
    missingId: {
      id = R.id.chart_to_container;
      RelativeLayout chartToContainer = rootView.findViewById(id);
      if (chartToContainer == null) {
        break missingId;
      }

      id = R.id.chat_content_tv;
      TextView chatContentTv = rootView.findViewById(id);
      if (chatContentTv == null) {
        break missingId;
      }

      id = R.id.chat_to_text_layout;
      RelativeLayout chatToTextLayout = rootView.findViewById(id);
      if (chatToTextLayout == null) {
        break missingId;
      }

      id = R.id.chat_to_video_icon;
      ImageView chatToVideoIcon = rootView.findViewById(id);
      if (chatToVideoIcon == null) {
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

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // If a later lookup fails, this nested binding is discarded with the rest.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.uploading_pb;
      ProgressBar uploadingPb = rootView.findViewById(id);
      if (uploadingPb == null) {
        break missingId;
      }

      // Every constructor argument has passed its null check at this point; the only cast left is
      // the root to RelativeLayout.
      return new YkfsdkKfChatRowVideoTxBinding((RelativeLayout) rootView, chartToContainer,
          chatContentTv, chatToTextLayout, chatToVideoIcon, chattingAvatarIv, chattingStateIv,
          chattoContentLayout, binding_includeTime, uploadingPb);
    }
    // getResourceName turns the id into a name such as package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
