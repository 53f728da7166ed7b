/*
 * Gives typed references to the views of the ykfsdk_kf_chat_row_image_tx layout. Both inflate
 * overloads end in bind, which looks up eight required views under the root, wraps the
 * include_time subtree in its own nested binding, and passes everything to the private
 * constructor. An instance exists only when every view was found; otherwise bind throws before any
 * object is made.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.RoundImageView;

public final class YkfsdkKfChatRowImageTxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout chartToContainer;

  @NonNull
  public final RoundImageView chatContentIv;

  @NonNull
  public final FrameLayout chatToLayoutImg;

  @NonNull
  public final ImageView chattingAvatarIv;

  @NonNull
  public final ImageView chattingStateIv;

  @NonNull
  public final RelativeLayout chattoContentLayout;

  /**
   * Holds a nested binding for the included time header rather than a raw View, so callers reach
   * that header's children through the nested binding's fields.
   */
  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final ProgressBar uploadingPb;

  /**
   * Private, so the only way to get an instance is through bind, which null-checks every argument
   * first.
   */
  private YkfsdkKfChatRowImageTxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartToContainer, @NonNull RoundImageView chatContentIv,
      @NonNull FrameLayout chatToLayoutImg, @NonNull ImageView chattingAvatarIv,
      @NonNull ImageView chattingStateIv, @NonNull RelativeLayout chattoContentLayout,
      @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull ProgressBar uploadingPb) {
    this.rootView = rootView;
    this.chartToContainer = chartToContainer;
    this.chatContentIv = chatContentIv;
    this.chatToLayoutImg = chatToLayoutImg;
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
  public static YkfsdkKfChatRowImageTxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowImageTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand below, so the parent only supplies layout
    // params. Parent must be non-null whenever attachToParent is true, because addView is then
    // called on it.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_image_tx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowImageTxBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.chart_to_container;
      // Lookups run in a fixed order and id is reassigned before each one, so after a break id
      // names the first missing view.
      RelativeLayout chartToContainer = rootView.findViewById(id);
      if (chartToContainer == null) {
        break missingId;
      }

      id = R.id.chat_content_iv;
      RoundImageView chatContentIv = rootView.findViewById(id);
      if (chatContentIv == null) {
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

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.uploading_pb;
      ProgressBar uploadingPb = rootView.findViewById(id);
      if (uploadingPb == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; if bind is given any other view
      // type, a ClassCastException is raised here after all lookups succeed.
      return new YkfsdkKfChatRowImageTxBinding((RelativeLayout) rootView, chartToContainer,
          chatContentIv, chatToLayoutImg, chattingAvatarIv, chattingStateIv, chattoContentLayout,
          binding_includeTime, uploadingPb);
    }
    // For example, if chat_content_iv is absent, id still holds R.id.chat_content_iv, and the
    // message ends in a name of the form package:id/chat_content_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
