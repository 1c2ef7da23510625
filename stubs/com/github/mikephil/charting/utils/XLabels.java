/*
 * Stand-in for the chart library's x labels (the library is not served).
 */
package com.github.mikephil.charting.utils;

public class XLabels {

    public enum XLabelPosition {
        TOP, BOTTOM
    }

    XLabelPosition position = XLabelPosition.BOTTOM;
    boolean centred;
    int spaceBetween = 1;

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public void setCenterXLabelText(boolean centred) {
        this.centred = centred;
    }

    public void setSpaceBetweenLabels(int spaceBetween) {
        this.spaceBetween = spaceBetween;
    }
}
