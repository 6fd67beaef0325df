// Stand-in for WheelView's OnItemSelectedListener (com.contrarywind.listener): not served here.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    /** The wheel came to rest on another item, picked by the user. */
    void onItemSelected(int index);
}
