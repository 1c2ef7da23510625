/*
 * Stand-in for the chart library's base chart (the library is not served): a View with the
 * sides on which a border is drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
