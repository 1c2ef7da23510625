/*
 * Stand-in for the chart library's x labels (the library is not served).
 */
package com.github.mikephil.charting.e;

public class k {

    public enum a {
        TOP, BOTTOM
    }

    a position = a.BOTTOM;
    boolean centred;
    int spaceBetween = 1;

    public void a(a position) {
        this.position = position;
    }

    public void a(boolean centred) {
        this.centred = centred;
    }

    public void a(int spaceBetween) {
        this.spaceBetween = spaceBetween;
    }
}
