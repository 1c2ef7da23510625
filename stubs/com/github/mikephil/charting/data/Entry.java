/*
 * Stand-in for the chart library's entry (the library is not served): one y value at an x
 * index, with an optional data object.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float value;
    private final int xIndex;
    private Object data;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public Entry(float value, int xIndex, Object data) {
        this(value, xIndex);
        this.data = data;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }

    /** The data object given with the entry. */
    public Object getData() {
        return data;
    }
}
