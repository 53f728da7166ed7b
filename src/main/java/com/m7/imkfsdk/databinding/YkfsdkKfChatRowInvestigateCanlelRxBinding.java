/*
 * Binds the ykfsdk_kf_chat_row_investigate_canlel_rx layout, whose root holds one text view plus
 * the included time header. inflate creates the tree and always routes through bind. bind checks
 * both views in order and either returns a fully populated binding or throws, naming the first
 * absent id.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowInvestigateCanlelRxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView chattingTvToInvestigate;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  private YkfsdkKfChatRowInvestigateCanlelRxBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView chattingTvToInvestigate, @NonNull YkfsdkYkfChatitemTimeBinding includeTime) {
    this.rootView = rootView;
    this.chattingTvToInvestigate = chattingTvToInvestigate;
    this.includeTime = includeTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateCanlelRxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateCanlelRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params without attaching. The manual
    // addView below makes attaching optional, and it needs a non-null parent when attaching is
    // requested.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_investigate_canlel_rx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateCanlelRxBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.chatting_tv_to_investigate;
      TextView chattingTvToInvestigate = rootView.findViewById(id);
      if (chattingTvToInvestigate == null) {
        break missingId;
      }

      // include_time is looked up as a plain View and then handed to the nested binding's bind,
      // because the field stores that binding rather than the view.
      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      return new YkfsdkKfChatRowInvestigateCanlelRxBinding((RelativeLayout) rootView,
          chattingTvToInvestigate, binding_includeTime);
    }
    // Reached only through a break, so id is either R.id.chatting_tv_to_investigate or
    // R.id.include_time, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
