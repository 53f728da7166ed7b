/*
 * Binds the detail question list item layout: an ImageView, a TextView, a separator View and the
 * root RelativeLayout, which doubles as rlItem. bind looks up the three children by ID in order
 * and reports the first one that is absent. rlItem needs no lookup because it is the root.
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

public final class YkfsdkItemDetailQuestionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCpmmonProblemChild;

  @NonNull
  public final RelativeLayout rlItem;

  @NonNull
  public final TextView tvDetailQuestion;

  @NonNull
  public final View viewLine;

  private YkfsdkItemDetailQuestionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCpmmonProblemChild, @NonNull RelativeLayout rlItem,
      @NonNull TextView tvDetailQuestion, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivCpmmonProblemChild = ivCpmmonProblemChild;
    this.rlItem = rlItem;
    this.tvDetailQuestion = tvDetailQuestion;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkItemDetailQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkItemDetailQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ykfsdk_item_detail_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkItemDetailQuestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image lookup runs before the root cast below, so a layout missing this ID reports it
      // even if the root also has the wrong type.
      id = R.id.iv_cpmmon_problem_child;
      ImageView ivCpmmonProblemChild = rootView.findViewById(id);
      if (ivCpmmonProblemChild == null) {
        break missingId;
      }

      // rlItem and rootView are the same object, and a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout rlItem = (RelativeLayout) rootView;

      id = R.id.tv_detailQuestion;
      TextView tvDetailQuestion = rootView.findViewById(id);
      if (tvDetailQuestion == null) {
        break missingId;
      }

      id = R.id.view_line;
      // viewLine is only required to exist under this ID; its type is not checked beyond View.
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new YkfsdkItemDetailQuestionBinding((RelativeLayout) rootView, ivCpmmonProblemChild,
          rlItem, tvDetailQuestion, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
