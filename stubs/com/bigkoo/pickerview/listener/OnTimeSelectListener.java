// Stand-in for Android-PickerView 4.1.x OnTimeSelectListener (com.bigkoo.pickerview, not served): hears the picked date.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
