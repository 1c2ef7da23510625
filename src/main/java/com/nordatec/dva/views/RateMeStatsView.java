/*
 * Lets the user rate a feeling on a seek bar, with a label that shows the chosen number. The view
 * listens to its own bar, and each progress change rewrites the label and recolours it by band.
 * getHowIAmFeelingValue reads the result back, and treats the label's "-" text as meaning no value
 * was chosen.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordatec.dva.R;

public class RateMeStatsView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener{

	private Context context;
	
	private SeekBar seekBar;
	
	private TextView valueText;
	
	public RateMeStatsView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.view_rate_me_stats, this);
		
		seekBar = (SeekBar)findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(this);
		
		valueText = (TextView)findViewById(R.id.txt_value);
	}
	
	/**
	 * Returns -1 while the label reads "-"; once onProgressChanged writes a number, it returns the
	 * bar's progress instead.
	 */
	public int getHowIAmFeelingValue() {
		if (valueText.getText().toString().equals("-")) {
			return -1;
		} else {
			return seekBar.getProgress();
		}
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {  		
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Colour bands: 0 to 3 blue, 4 to 5 dark blue, 6 to 7 purple, 8 and above dark red. For
	 * example, progress 5 fails the first test and passes 5 > 3 && 5 < 6, so it gets dark blue.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This callback also fires for changes made in code, so any setProgress call replaces the
		// "-" placeholder and makes getHowIAmFeelingValue return the progress.
		valueText.setText(""+progress);
		if (progress <= 3) {
			valueText.setTextColor(getContext().getResources().getColor(R.color.rate_progress_blue));
		} else if (progress > 3 && progress < 6) {
			valueText.setTextColor(getContext().getResources().getColor(R.color.rate_progress_dark_blue));
		} else if (progress > 5 && progress < 8) {
			valueText.setTextColor(getContext().getResources().getColor(R.color.rate_progress_purple));
		} else {
			valueText.setTextColor(getContext().getResources().getColor(R.color.rate_progress_dark_red));
		}
	}

}
