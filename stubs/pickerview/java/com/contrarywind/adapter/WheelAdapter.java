// Stand-in for WheelView's WheelAdapter (com.contrarywind.adapter): not served here. The items of a wheel.
package com.contrarywind.adapter;

public interface WheelAdapter {
    int getItemsCount();

    /** The item at index; the wheel shows its text (String.valueOf). */
    Object getItem(int index);
}
