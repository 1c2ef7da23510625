package com.nordatec.dva.adapters;

import android.support.v4.a.v;

import com.nordatec.dva.fragments.IntroPageFragment;

import java.util.ArrayList;

public class FragmentAdapter extends v {

	private ArrayList<IntroPageFragment> fragments;

	public FragmentAdapter(android.support.v4.a.r fm,
			ArrayList<IntroPageFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public android.support.v4.a.m a(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		// The count is fixed at 5, so the fragments list needs at least five entries or
		// a(position) throws.
		return 5;
	}
}
