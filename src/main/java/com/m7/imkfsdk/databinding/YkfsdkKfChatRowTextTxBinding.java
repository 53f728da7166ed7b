/*
 * Wraps one inflated chat-row layout and gives typed, non-null handles to its avatar, text, state
 * icon, progress bar and nested time header. Both inflate methods end in bind, and callers holding
 * an existing root can call bind directly. bind looks up each child by id and builds the object
 * only when every one is found. The time header's own children are reached through the nested
 * includeTime binding.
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

public final class YkfsdkKfChatRowTextTxBinding implements ViewBinding {

  /**
   * Returned by getRoot; bind casts the passed view to RelativeLayout, so a root of any other type
   * fails with ClassCastException before an instance exists.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final RelativeLayout chartToContainer;

  @NonNull public final TextView chatContentTv;

  @NonNull public final FrameLayout chatToTextLayout;

  @NonNull public final ImageView chattingAvatarIv;

  @NonNull public final ImageView chattingStateIv;

  @NonNull public final RelativeLayout chattoContentLayout;

  /**
   * Made by the nested class's own bind, called on the view found under include_time.
   */
  @NonNull public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull public final ProgressBar uploadingPb;

  private YkfsdkKfChatRowTextTxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartToContainer, @NonNull TextView chatContentTv,
      @NonNull FrameLayout chatToTextLayout, @NonNull ImageView chattingAvatarIv,
      @NonNull ImageView chattingStateIv, @NonNull RelativeLayout chattoContentLayout,
      @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull ProgressBar uploadingPb) {
    this.rootView = rootView;
    this.chartToContainer = chartToContainer;
    this.chatContentTv = chatContentTv;
    this.chatToTextLayout = chatToTextLayout;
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
  public static YkfsdkKfChatRowTextTxBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowTextTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the root's layout params be resolved against it, but attaching is always
    // false here and is done by the addView below only when asked.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_text_tx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowTextTxBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each lookup sets id before its null check and breaks out on the first miss. For example, if
    // chat_content_tv is absent, id still holds R.id.chat_content_tv and the message names it.
    // Checks run in a fixed order, so only the first missing view is reported.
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
      FrameLayout chatToTextLayout = rootView.findViewById(id);
      if (chatToTextLayout == null) {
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

      return new YkfsdkKfChatRowTextTxBinding((RelativeLayout) rootView, chartToContainer,
          chatContentTv, chatToTextLayout, chattingAvatarIv, chattingStateIv, chattoContentLayout,
          binding_includeTime, uploadingPb);
    }
    // Reached only through a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
