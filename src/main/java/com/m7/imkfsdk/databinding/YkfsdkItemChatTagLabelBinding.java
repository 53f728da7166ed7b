/*
 * Binds the chat tag label item layout: a FrameLayout root containing one required TextView. bind
 * finds that TextView either after inflate or on a view supplied by the caller.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkItemChatTagLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvFlowItem;

  private YkfsdkItemChatTagLabelBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvFlowItem) {
    this.rootView = rootView;
    this.tvFlowItem = tvFlowItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkItemChatTagLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkItemChatTagLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attachToParent true needs a non-null parent because
    // addView is called on it.
    View root = inflater.inflate(R.layout.ykfsdk_item_chat_tag_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkItemChatTagLabelBinding bind(@NonNull View rootView) {
    // With a single lookup no labeled block is needed, and the failed check throws directly with
    // the resource name of tv_flowItem.
    int id = R.id.tv_flowItem;
    TextView tvFlowItem = rootView.findViewById(id);
    if (tvFlowItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new YkfsdkItemChatTagLabelBinding((FrameLayout) rootView, tvFlowItem);
  }
}
