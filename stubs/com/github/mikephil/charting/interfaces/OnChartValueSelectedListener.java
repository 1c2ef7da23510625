/*
 * Stand-in for the chart library's value-selected listener (the library is not served).
 */
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {

    /** An entry of the given data set was selected. */
    void onValueSelected(Entry e, int dataSetIndex);

    /** Nothing is selected any more. */
    void onNothingSelected();
}
