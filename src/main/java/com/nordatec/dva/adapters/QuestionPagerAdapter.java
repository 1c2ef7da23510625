/*
 * Pages through a list of Step questions. It inflates one page per step showing its progress label
 * and its text, adds the page to the pager and returns the view as the key used for matching and
 * removal.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordatec.dva.R;
import com.nordatec.dva.model.Step;

import java.util.ArrayList;

public class QuestionPagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<Step> questions;

	public QuestionPagerAdapter(ArrayList<Step> questions, Context ctx) {

		this.context = ctx;
		this.questions = questions;

	}

	@Override
	public int getCount() {
		// The page count follows the list size at call time.
		return questions.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater
				.inflate(R.layout.view_res_questions, null);
		
		Step q = questions.get(position);
		
		TextView progress = (TextView) layout.findViewById(R.id.question_progress);
		// The total is fixed at 6 whatever the list size, so step number 3 reads "3 of 6".
		progress.setText(q.getNumber() + " of 6");

		TextView text = (TextView) layout.findViewById(R.id.question);
		text.setText(q.getText());
		
		((ViewPager) container).addView(layout, 0);

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == ((View) object);

	}

}
