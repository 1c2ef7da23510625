/*
 * Stand-in for the chart library's line data set (the library is not served): the entries of
 * one line, with its label, line width, circle size and colours.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet {

    public final ArrayList<Entry> entries;
    final String label;
    public float lineWidth = 1f;
    public float circleSize = 4f;
    public int color = 0xFF000000;
    public ArrayList<Integer> circleColors = new ArrayList<Integer>();

    public LineDataSet(ArrayList<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** One circle colour for every entry. */
    public void setCircleColor(int color) {
        circleColors = new ArrayList<Integer>();
        circleColors.add(color);
    }

    /** A circle colour per entry. */
    public void setCircleColors(ArrayList<Integer> colors) {
        circleColors = colors;
    }
}
