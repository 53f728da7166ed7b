/*
 * Binds the viewpager more item layout, which places the ImageView item_iv_more_img, the
 * LinearLayout item_iv_more_linear and the TextView item_iv_more_text under a LinearLayout root.
 * inflate produces the view tree from the layout resource and hands it to bind; bind checks the
 * three IDs in that order and builds the binding only when all are found. The fields are final and
 * set once in the private constructor, so a binding keeps pointing at the tree it was built from.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfViewpagerItemMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemIvMoreImg;

  @NonNull
  public final LinearLayout itemIvMoreLinear;

  @NonNull
  public final TextView itemIvMoreText;

  private YkfsdkKfViewpagerItemMoreBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemIvMoreImg, @NonNull LinearLayout itemIvMoreLinear,
      @NonNull TextView itemIvMoreText) {
    this.rootView = rootView;
    this.itemIvMoreImg = itemIvMoreImg;
    this.itemIvMoreLinear = itemIvMoreLinear;
    this.itemIvMoreText = itemIvMoreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfViewpagerItemMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfViewpagerItemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_viewpager_item_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfViewpagerItemMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run image, container, text; for a layout missing both the image and the text, the
      // exception names item_iv_more_img because it is checked first.
      id = R.id.item_iv_more_img;
      ImageView itemIvMoreImg = rootView.findViewById(id);
      if (itemIvMoreImg == null) {
        break missingId;
      }

      id = R.id.item_iv_more_linear;
      LinearLayout itemIvMoreLinear = rootView.findViewById(id);
      if (itemIvMoreLinear == null) {
        break missingId;
      }

      id = R.id.item_iv_more_text;
      TextView itemIvMoreText = rootView.findViewById(id);
      if (itemIvMoreText == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; the three children are already known non-null at
      // this point.
      return new YkfsdkKfViewpagerItemMoreBinding((LinearLayout) rootView, itemIvMoreImg,
          itemIvMoreLinear, itemIvMoreText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
