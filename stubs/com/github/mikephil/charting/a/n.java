/*
 * Stand-in for the chart library's line data set (the library is not served): the entries of
 * one line, with its label, line width, circle size and colours.
 */
package com.github.mikephil.charting.a;

import java.util.ArrayList;

public class n {

    public final ArrayList<l> entries;
    final String label;
    public float lineWidth = 1f;
    public float circleSize = 4f;
    public int color = 0xFF000000;
    public ArrayList<Integer> circleColors = new ArrayList<Integer>();

    public n(ArrayList<l> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Line width. */
    public void b(float width) {
        lineWidth = width;
    }

    /** Circle size. */
    public void a(float size) {
        circleSize = size;
    }

    /** Line colour. */
    public void c(int color) {
        this.color = color;
    }

    /** One circle colour for every entry. */
    public void f(int color) {
        circleColors = new ArrayList<Integer>();
        circleColors.add(color);
    }

    /** A circle colour per entry. */
    public void a(ArrayList<Integer> colors) {
        circleColors = colors;
    }
}
