/*
 * Builds ViewPager pages from two string-array resources, using one of two layouts chosen once in
 * the constructor. In quick-ways mode, each titles entry is split on "---" into a heading and a
 * second line, and the title view is hidden. Otherwise the title and subtitle are shown as they
 * are. Each page is a RelativeLayout added to the pager and returned as its own key.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordatec.dva.R;
import com.nordatec.dva.views.AutoResizeTextView;

public class QuickWaysPagerAdapter extends PagerAdapter {

	Context context;
	private String[] titles;
	private String[] subtitles;
	private boolean quickWays;

	public QuickWaysPagerAdapter(Context ctx, int titles, int subtitles, boolean quick) {

		this.context = ctx;

		// Both arrays are resolved once from their resource ids; subtitles is read at the same
		// position as titles, so it needs at least titles.length entries.
		this.titles = ctx.getResources().getStringArray(titles);
		this.subtitles = ctx.getResources().getStringArray(subtitles);
		this.quickWays = quick;

	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		AutoResizeTextView title;
		AutoResizeTextView subtitle;

		RelativeLayout layout = null;
		// In quick-ways mode the roles swap: the subtitles entry goes into the title view, which
		// is then hidden, and the titles entry becomes the description.
		if (quickWays) {
			layout = (RelativeLayout) inflater.inflate(
					R.layout.view_progress_pager_quick_ways, null);

			title = (AutoResizeTextView) layout.findViewById(R.id.txt_tool_title);
			AutoResizeTextView title2 = (AutoResizeTextView) layout.findViewById(R.id.txt_tool_subtitle);
			AutoResizeTextView subtitle2 = (AutoResizeTextView) layout.findViewById(R.id.txt_tool_subtitle2);

			title.setText(subtitles[position]);

			// a description may hold two parts separated by "---"
			String description = titles[position];
			// "Breathe --- Count to four" gives "Breathe" and "Count to four". With no separator,
			// the whole text fills the first line and the second line is cleared. Parts after the
			// second are not shown.
			String[] descriptionTitle = description.split("---");
			if (descriptionTitle.length > 1) {
				title2.setText(descriptionTitle[0].trim());
				subtitle2.setText(descriptionTitle[1].trim());
			} else {
				title2.setText(description);
				subtitle2.setText("");
			}

			title.setVisibility(View.GONE);

			((ViewPager) container).addView(layout, 0);

		} else {

			layout = (RelativeLayout) inflater.inflate(R.layout.view_progress_pager_challenging_thoughts, null);
			title = (AutoResizeTextView) layout.findViewById(R.id.txt_tool_title);
			subtitle = (AutoResizeTextView) layout.findViewById(R.id.txt_tool_subtitle);
			title.setVisibility(View.VISIBLE);
			title.setText(titles[position]);
			subtitle.setText(subtitles[position]);
			((ViewPager) container).addView(layout, 0);

		}

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((RelativeLayout) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == ((RelativeLayout) object);

	}

}
