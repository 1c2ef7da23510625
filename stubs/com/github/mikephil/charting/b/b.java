/*
 * Stand-in for the chart library's gesture listener (the library is not served).
 */
package com.github.mikephil.charting.b;

import android.view.MotionEvent;

public interface b {

    void a(MotionEvent me);

    /** A fling; not every listener handles it. */
    default void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    void b(MotionEvent me);

    void c(MotionEvent me);
}
