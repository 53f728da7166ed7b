/*
 * Binds the question item layout, exposing its question TextView and the View with ID view_line
 * under a LinearLayout root. Inflation and binding are split: inflate builds the view tree and
 * passes it to bind, while bind alone can wrap a tree inflated elsewhere, as long as both IDs are
 * present.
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

public final class YkfsdkKfQuestionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final View viewLine;

  private YkfsdkKfQuestionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvQuestion,
      @NonNull View viewLine) {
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
  public static YkfsdkKfQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards makes the return value the
    // layout's own root rather than the parent, which is the view bind must receive.
    View root = inflater.inflate(R.layout.ykfsdk_kf_question_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfQuestionItemBinding bind(@NonNull View rootView) {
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

      // The root is cast to LinearLayout; binding a tree whose root is another type throws
      // ClassCastException here instead of returning.
      return new YkfsdkKfQuestionItemBinding((LinearLayout) rootView, tvQuestion, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
