/*
 * Shows its text turned 90 degrees counterclockwise. onMeasure reports the text's size with width
 * and height swapped, setFrame swaps them back so the text lays out unrotated, and draw turns the
 * canvas to fit.
 */
package com.nordatec.dva.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalTextView extends TextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Shifting down by the width first keeps the rotated text inside the box the parent
        // allotted.
        canvas.translate(0, this.getWidth());
        canvas.rotate(-90);
        canvas.clipRect(0, 0, this.getWidth(), this.getHeight(), Region.Op.REPLACE);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, l + (b-t), t + (r-l));
    }
}
