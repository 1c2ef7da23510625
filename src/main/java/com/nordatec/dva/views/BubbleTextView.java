/*
 * Compound view that inflates custom_bubbles_with_text_animation into itself and exposes only the
 * label at txt_center through setText; with only the Context constructor, it is built from code.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;

public class BubbleTextView extends RelativeLayout {
	private Context context;
	private TextView textView;

	public BubbleTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.custom_bubbles_with_text_animation, this);
		textView = (TextView) findViewById(R.id.txt_center);
	}

	public void setText(String text) {
		textView.setText(text);
	}

}
