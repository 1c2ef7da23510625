/*
 * Adds one round dot per page to an indicator row, with the selected page's dot orange and the
 * others light grey.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills a pager's indicator row with one dot a page; the selected page's dot is highlighted.
 */
public class PageIndicatorHelper {

	public static void createIndicators(Context context, LinearLayout layout, int selected, int count) {
		// Ten density-independent pixels, e.g. 20 px at density 2; the margins are half that on
		// each side, so dots sit one dot-width apart.
		int size = (int) (10 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == selected ? 0xFFE67E22 : Color.LTGRAY);
			View view = new View(context);
			view.setBackgroundDrawable(dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			layout.addView(view, params);
		}
	}
}
