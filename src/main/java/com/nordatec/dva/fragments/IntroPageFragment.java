/*
 * One intro page whose background is chosen by a page number passed through the fragment
 * arguments. onCreate reads the number, and onCreateView later uses it to set the background.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordatec.dva.R;

public class IntroPageFragment extends Fragment {
	/**
	 * The fragment's page number, read from the "num" argument.
	 */
	int pageNumber;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	static IntroPageFragment newInstance(int page) {
		IntroPageFragment fragment = new IntroPageFragment();
		Bundle args = new Bundle();
		// The key "num" must match the key read back in onCreate.
		args.putInt("num", page);
		fragment.setArguments(args);
		return fragment;
	}

	public IntroPageFragment() {
	}

	/**
	 * Pages 0 to 3 map to intro_01 through intro_04; any other number keeps the intro_01 default.
	 */
	public int getBackgroundResId() {
		int bgId = R.drawable.intro_01;
		switch (pageNumber) {
		case 0:
			bgId = R.drawable.intro_01;
			break;
		case 1:
			bgId = R.drawable.intro_02;
			break;
		case 2:
			bgId = R.drawable.intro_03;
			break;
		case 3:
			bgId = R.drawable.intro_04;
			break;
		default:
			break;
		}
		return bgId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_intro, container, false);
		v.setBackgroundResource(getBackgroundResId());
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the page number falls back to 1, which shows intro_02.
		pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
