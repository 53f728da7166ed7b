/*
 * Binds the question more-item layout, whose LinearLayout root carries a question TextView and a
 * view_line View, the same two IDs the single question item binding looks up. Callers get the
 * binding from inflate or, for an existing tree, straight from bind; either way every public field
 * is non-null once construction succeeds.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfQuestionMoreitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final View viewLine;

  private YkfsdkKfQuestionMoreitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvQuestion, @NonNull View viewLine) {
    this.rootView = rootView;
    this.tvQuestion = tvQuestion;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfQuestionMoreitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfQuestionMoreitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent may be null and the root is returned detached; with
    // true it is added as the parent's last child.
    View root = inflater.inflate(R.layout.ykfsdk_kf_question_moreitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfQuestionMoreitemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_question;
      TextView tvQuestion = rootView.findViewById(id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new YkfsdkKfQuestionMoreitemBinding((LinearLayout) rootView, tvQuestion, viewLine);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
