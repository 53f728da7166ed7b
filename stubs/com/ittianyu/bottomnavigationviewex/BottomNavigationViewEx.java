/*
 * Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex) over Material's
 * BottomNavigationView: switches for label scaling and shifting, item lookup and selection by index.
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    /** The selected labels' own sizes, kept while the animation is off. */
    private float[] largeTextSizes;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Off: the selected label keeps the size of the others, so it does not grow on selection. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        for (int i = 0; i < getItemCount(); i++) {
            TextView small = getSmallLabelAt(i);
            TextView large = getLargeLabelAt(i);
            if (small == null || large == null) {
                continue;
            }
            if (largeTextSizes == null) {
                largeTextSizes = new float[getItemCount()];
            }
            if (largeTextSizes[i] == 0) {
                largeTextSizes[i] = large.getTextSize();
            }
            large.setTextSize(TypedValue.COMPLEX_UNIT_PX, enable ? largeTextSizes[i] : small.getTextSize());
        }
        return this;
    }

    /** Off: every item shows its label (no shifting mode). */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Off: the items do not move sideways when one is selected. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationMenuView getBottomNavigationMenuView() {
        return (BottomNavigationMenuView) getMenuView();
    }

    public int getItemCount() {
        return getMenu().size();
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        Menu menu = getMenu();
        if (position < 0 || position >= menu.size()) {
            return null;
        }
        return (BottomNavigationItemView) getBottomNavigationMenuView().findItemView(menu.getItem(position).getItemId());
    }

    public ImageView getIconAt(int position) {
        BottomNavigationItemView item = getBottomNavigationItemView(position);
        return item == null ? null
                : (ImageView) item.findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view);
    }

    public TextView getSmallLabelAt(int position) {
        BottomNavigationItemView item = getBottomNavigationItemView(position);
        return item == null ? null
                : (TextView) item.findViewById(com.google.android.material.R.id.navigation_bar_item_small_label_view);
    }

    public TextView getLargeLabelAt(int position) {
        BottomNavigationItemView item = getBottomNavigationItemView(position);
        return item == null ? null
                : (TextView) item.findViewById(com.google.android.material.R.id.navigation_bar_item_large_label_view);
    }

    /** Selects the item at this index as a tap would, so the selection listener runs. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == getSelectedItemId()) {
                return i;
            }
        }
        return -1;
    }
}
