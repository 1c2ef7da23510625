/*
 * Stand-in for the chart library's marker view (the library is not served): a RelativeLayout
 * holding the given layout, measured at once, shown over a selected entry at its offsets.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

    public float offsetX;
    public float offsetY;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker is drawn, relative to the selected point. */
    public void setOffsets(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /** Fills the marker for the selected entry. */
    public abstract void refreshContent(Entry e, int dataSetIndex);
}
