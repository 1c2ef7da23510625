/*
 * Stand-in for the chart library's value-selected listener (the library is not served).
 */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.a.l;

public interface c {

    /** An entry of the given data set was selected. */
    void a(l entry, int dataSetIndex);

    /** Nothing is selected any more. */
    void a();
}
