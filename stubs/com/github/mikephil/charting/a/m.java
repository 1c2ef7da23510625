/*
 * Stand-in for the chart library's line data (the library is not served): the x labels and the
 * data sets drawn over them.
 */
package com.github.mikephil.charting.a;

import java.util.ArrayList;

public class m {

    public final ArrayList<String> xLabels;
    public final ArrayList<n> dataSets;

    public m(ArrayList<String> xLabels, ArrayList<n> dataSets) {
        this.xLabels = xLabels;
        this.dataSets = dataSets;
    }
}
