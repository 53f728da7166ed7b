/*
 * Binds a chat-row layout that shows a video icon, text, sender name, avatar and time header. The
 * inflate methods load the layout and pass its root to bind, which verifies six ids in a fixed
 * order before building the instance. The fields are final and set once in the private
 * constructor, so a binding always reflects the views found at bind time.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowVideoRxBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  @NonNull public final RelativeLayout chartFromContainer;

  @NonNull public final TextView chatContentTv;

  /**
   * Typed as ImageView; findViewById's generic result is cast to this type on assignment, so a
   * differently typed view under chat_to_video_icon throws ClassCastException inside bind.
   */
  @NonNull public final ImageView chatToVideoIcon;

  @NonNull public final TextView chatfromTvName;

  @NonNull public final ImageView chattingAvatarIv;

  @NonNull public final YkfsdkYkfChatitemTimeBinding includeTime;

  private YkfsdkKfChatRowVideoRxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatContentTv,
      @NonNull ImageView chatToVideoIcon, @NonNull TextView chatfromTvName,
      @NonNull ImageView chattingAvatarIv, @NonNull YkfsdkYkfChatitemTimeBinding includeTime) {
    this.rootView = rootView;
    this.chartFromContainer = chartFromContainer;
    this.chatContentTv = chatContentTv;
    this.chatToVideoIcon = chatToVideoIcon;
    this.chatfromTvName = chatfromTvName;
    this.chattingAvatarIv = chattingAvatarIv;
    this.includeTime = includeTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowVideoRxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowVideoRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null here; it only supplies layout params and is not attached during
    // inflation.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_video_rx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowVideoRxBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Order of checks: container, content text, video icon, name, avatar, time header. If both the
    // icon and the name are missing, id holds R.id.chat_to_video_icon when the block is left, so
    // only the icon is reported.
    missingId: {
      id = R.id.chart_from_container;
      RelativeLayout chartFromContainer = rootView.findViewById(id);
      if (chartFromContainer == null) {
        break missingId;
      }

      id = R.id.chat_content_tv;
      TextView chatContentTv = rootView.findViewById(id);
      if (chatContentTv == null) {
        break missingId;
      }

      id = R.id.chat_to_video_icon;
      ImageView chatToVideoIcon = rootView.findViewById(id);
      if (chatToVideoIcon == null) {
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
      // Runs only after include_time was found, so the nested bind never receives null.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      return new YkfsdkKfChatRowVideoRxBinding((RelativeLayout) rootView, chartFromContainer,
          chatContentTv, chatToVideoIcon, chatfromTvName, chattingAvatarIv, binding_includeTime);
    }
    // Resource lookup happens only on failure, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
