/*
 * Binds the tab question fragment layout, whose single required child is the RecyclerView with ID
 * reclcle_question under a LinearLayout root. inflate creates the tree from the layout resource
 * and optionally attaches it, then bind checks for the RecyclerView and builds the binding.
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

public final class YkfsdkKfTabquestionfragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView reclcleQuestion;

  private YkfsdkKfTabquestionfragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView reclcleQuestion) {
    this.rootView = rootView;
    this.reclcleQuestion = reclcleQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfTabquestionfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfTabquestionfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after a detached inflate lets this method return the layout's root even
    // when it is placed in a parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_tabquestionfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfTabquestionfragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required view the labeled block has a single exit; if reclcle_question is absent
      // from the root's subtree, control falls through to the exception below.
      id = R.id.reclcle_question;
      RecyclerView reclcleQuestion = rootView.findViewById(id);
      if (reclcleQuestion == null) {
        break missingId;
      }

      return new YkfsdkKfTabquestionfragmentBinding((LinearLayout) rootView, reclcleQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
