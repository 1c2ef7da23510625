/*
 * Stand-in for the chart library's legend (the library is not served).
 */
package com.github.mikephil.charting.e;

public class d {

    public enum b {
        NONE, LINE
    }

    b form = b.LINE;

    public void a(b form) {
        this.form = form;
    }
}
