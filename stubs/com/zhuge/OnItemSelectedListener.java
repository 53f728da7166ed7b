/* Stand-in for the item-selected listener of the Android-PickerView wheel library (com.contrarywind),
 * copied into the app under com.zhuge. */
package com.zhuge;

/**
 * Told the index of the item a wheel comes to rest on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
