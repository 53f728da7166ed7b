/* Stand-in for the wheel adapter of the Android-PickerView wheel library (com.contrarywind), copied
 * into the app under com.zhuge; only the members the app's WheelView and TimePickerDialog use. */
package com.zhuge;

/**
 * Supplies the items of a wheel.
 */
public interface WheelAdapter<T> {

    /** Number of items. */
    int getItemsCount();

    /** The item at the index; WheelView draws its String.valueOf. */
    T getItem(int index);

    /** Index of the item, or -1 when it is not there. */
    int indexOf(T o);
}
