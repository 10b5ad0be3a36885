// Stand-in for Android-PickerView 4.x (not served): the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen index of each level (0 for a level that is not used). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
