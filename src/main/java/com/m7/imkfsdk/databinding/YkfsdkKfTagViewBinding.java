/*
 * Binds the tag view layout, exposing the RecyclerView rv_tagName inside its LinearLayout root.
 * Every route to an instance passes through bind, which verifies the child exists before calling
 * the private constructor, so holders of the binding can use rvTagName without null checks.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfTagViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTagName;

  private YkfsdkKfTagViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTagName) {
    this.rootView = rootView;
    this.rvTagName = rvTagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfTagViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfTagViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params here; a null parent with attachToParent true
    // fails at addView below.
    View root = inflater.inflate(R.layout.ykfsdk_kf_tag_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfTagViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_tagName;
      RecyclerView rvTagName = rootView.findViewById(id);
      if (rvTagName == null) {
        break missingId;
      }

      return new YkfsdkKfTagViewBinding((LinearLayout) rootView, rvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name reports a layout that lacks rv_tagName
    // rather than returning a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
