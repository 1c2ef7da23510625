/*
 * Shows one survey result as a list row: the completion time split into date and time text, and
 * the score to one decimal. The score's text colour comes from RatingHelper. setModel fills the
 * three views found at inflation, and a null model leaves them as they were.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.helpers.RatingHelper;
import com.nordatec.dva.model.Measurement;

public class SurveyListItemView extends LinearLayout {

	private TextView dateText;
	
	private TextView timeText;
	
	private TextView resultText;
	
	public SurveyListItemView(Context context) {
		super(context);
		init(context,null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.view_survey_list_item, this, true);
		
		dateText = (TextView)ll.findViewById(R.id.txt_date);
		timeText = (TextView)ll.findViewById(R.id.txt_time);
		resultText = (TextView)ll.findViewById(R.id.txt_result);
	}
	
	public void setModel(Measurement model) {
		if(model != null) {
			// The same completion time feeds both formatters, so date and time always describe one
			// instant.
			String date = DateFormatter.formatMonthDate(model.getCompletedTime());
			String time = DateFormatter.formatTime(model.getCompletedTime());
			
			timeText.setText(time);
			dateText.setText(date);
			
			
			// %.1f rounds using the default locale, e.g. 3.46 shows as 3.5, or 3,5 where the
			// decimal mark is a comma. The colour on the next line is chosen from the unrounded
			// score.
			resultText.setText(String.format("%.1f", model.getScore()));
			resultText.setTextColor(getResources().getColor(RatingHelper.ratingColorRes(model.getScore())));
			
		}
	}

}
