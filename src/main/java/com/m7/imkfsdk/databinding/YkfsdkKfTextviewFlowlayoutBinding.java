/*
 * Binds the text-view flow layout item: a RelativeLayout root holding one AlignTextView with ID
 * tv_title. inflate reads the layout resource and defers to bind, which looks the title up by ID
 * and builds the binding only when it is found.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.AlignTextView;

public final class YkfsdkKfTextviewFlowlayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AlignTextView tvTitle;

  private YkfsdkKfTextviewFlowlayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AlignTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfTextviewFlowlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfTextviewFlowlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_textview_flowlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfTextviewFlowlayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title;
      // findViewById is generic, so the result is assigned as AlignTextView directly; a view of
      // another class under tv_title would throw ClassCastException.
      AlignTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Returning from inside the labeled block skips the error path that follows it; the root
      // must be a RelativeLayout for the cast to pass.
      return new YkfsdkKfTextviewFlowlayoutBinding((RelativeLayout) rootView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
