/*
 * Pages through a list of intro fragments that the caller supplies. getCount is fixed at five, so
 * the list must hold at least five fragments, or getItem throws when the pager asks for a page
 * past its end.
 */
package com.nordatec.dva.adapters;

import android.support.v4.app.FragmentPagerAdapter;

import com.nordatec.dva.fragments.IntroPageFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<IntroPageFragment> fragments;

	public FragmentAdapter(android.support.v4.app.FragmentManager fm,
			ArrayList<IntroPageFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return 5;
	}
}
