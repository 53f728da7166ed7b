/*
 * Binds the common questions list item layout, exposing its title TextView, a separator View and
 * the root RelativeLayout. The root is exposed twice, as rootView through getRoot and as
 * rlOneQuestion. bind looks up only the two children, so only those can trigger the missing-ID
 * exception.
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

public final class YkfsdkItemCommonQuestionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlOneQuestion;

  @NonNull
  public final TextView tvCommonQuetion;

  @NonNull
  public final View viewLine;

  private YkfsdkItemCommonQuestionsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlOneQuestion, @NonNull TextView tvCommonQuetion,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.rlOneQuestion = rlOneQuestion;
    this.tvCommonQuetion = tvCommonQuetion;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkItemCommonQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkItemCommonQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; with attachToParent true it must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.ykfsdk_item_common_questions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkItemCommonQuestionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rlOneQuestion is the root itself rather than a looked-up child, so no ID check happens for
      // it. A root that is not a RelativeLayout throws ClassCastException here, before any lookup.
      RelativeLayout rlOneQuestion = (RelativeLayout) rootView;

      id = R.id.tv_commonQuetion;
      TextView tvCommonQuetion = rootView.findViewById(id);
      if (tvCommonQuetion == null) {
        break missingId;
      }

      id = R.id.view_line;
      // viewLine is typed as a plain View, so a view of any type with this ID satisfies the check.
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new YkfsdkItemCommonQuestionsBinding((RelativeLayout) rootView, rlOneQuestion,
          tvCommonQuetion, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
