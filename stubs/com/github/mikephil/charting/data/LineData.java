/*
 * Stand-in for the chart library's line data (the library is not served): the x labels and the
 * data sets drawn over them.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {

    public final ArrayList<String> xLabels;
    public final ArrayList<LineDataSet> dataSets;

    public LineData(ArrayList<String> xLabels, ArrayList<LineDataSet> dataSets) {
        this.xLabels = xLabels;
        this.dataSets = dataSets;
    }
}
