/*
 * Stand-in for the chart library's entry (the library is not served): one y value at an x
 * index, with an optional data object.
 */
package com.github.mikephil.charting.a;

public class l {

    private final float value;
    private final int xIndex;
    private Object data;

    public l(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public l(float value, int xIndex, Object data) {
        this(value, xIndex);
        this.data = data;
    }

    /** The y value. */
    public float a() {
        return value;
    }

    public int xIndex() {
        return xIndex;
    }

    /** The data object given with the entry. */
    public Object g() {
        return data;
    }
}
