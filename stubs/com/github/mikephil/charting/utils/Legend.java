/*
 * Stand-in for the chart library's legend (the library is not served).
 */
package com.github.mikephil.charting.utils;

public class Legend {

    public enum LegendForm {
        NONE, LINE
    }

    LegendForm form = LegendForm.LINE;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
