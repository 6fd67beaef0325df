// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview.listener): not served here.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The user confirmed date; v is null here (the picker is shown without an anchor view). */
    void onTimeSelect(Date date, View v);
}
