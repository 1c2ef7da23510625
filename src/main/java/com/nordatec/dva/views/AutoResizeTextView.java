/*
 * Shrinks a TextView's text after each layout until the wrapped text fits the view's inner height.
 * The starting size is the one the view had when it was built, and each text change puts that size
 * back so the next layout searches again from the top.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to a minimum size, until it fits its height.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 12f;
	private float maxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size set from layout attributes is the upper bound of every search.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// A view that has not been measured, or has no text, keeps its size.
		if (width <= 0 || height <= 0 || getText().length() == 0) return;
		// The 12 sp floor in pixels, e.g. 24 px at scaled density 2.
		float min = MIN_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
		// The search uses a copy of the paint, so the view's own paint stays as it is until a size
		// is chosen.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		// The search steps down 1 px at a time, e.g. 40, 39, 38 and so on, and keeps the first
		// size whose layout height fits. If it reaches the floor without a fit, it stops there and
		// keeps that size without measuring it.
		while (size > min) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), true);
			if (layout.getHeight() <= height) break;
			size -= 1f;
		}
		// Setting the size starts another layout; this guard lets that layout pass without setting
		// it again.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The check against zero matters because the superclass constructor can set text before
		// maxTextSize has been assigned.
		if (maxTextSize > 0 && getTextSize() != maxTextSize) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
		}
	}
}
