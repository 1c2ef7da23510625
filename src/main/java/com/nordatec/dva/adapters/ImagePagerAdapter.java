/*
 * Gives a ViewPager one BreathingView per image resource id, padded by the horizontal activity
 * margin, centred inside and drawn at 80 percent scale. currentView is overwritten by each
 * instantiateItem call. So getCurrentView returns the page created last, and because the pager
 * creates neighbouring pages ahead of time, that may not be the page on screen.
 */
package com.nordatec.dva.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordatec.dva.R;
import com.nordatec.dva.views.BreathingView;

public class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {

	private int[] imageResIds;
	BreathingView currentView;
	Context context;

	public ImagePagerAdapter(Context context, int[] imageResIds) {
		this.context = context;
		this.imageResIds = imageResIds;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		currentView = new BreathingView(context);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		currentView.setPadding(padding,padding,padding,padding);
		currentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		currentView.setImageResource(imageResIds[position]);

		currentView.setScaleX(0.8f);
		currentView.setScaleY(0.8f);
		((ViewPager) container).addView(currentView, 0);
		// The view itself is the page key, which is why isViewFromObject compares the two by
		// identity.
		return currentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((BreathingView) object);
	}

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (BreathingView) object;
	}

	public BreathingView getCurrentView() {
		return currentView;
	}
}
