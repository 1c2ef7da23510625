/*
 * Runs the first-run intro: a pager of intro pages, a page indicator and a get-started button. One
 * second after the view is created, a Timer task shows the pager and indicator on the UI thread.
 * Any scroll callback while the last page is current hides them again. onPageSelected records the
 * current page, and this value drives both the hiding and the indicator redraw after each scroll.
 * The button marks the first run done, opens MainActivity and finishes the host activity.
 */
package com.nordatec.dva.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.adapters.FragmentAdapter;
import com.nordatec.dva.views.PageIndicatorHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntroFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private FragmentAdapter pagerAdapter;
	private RelativeLayout getStartedButton;
	private LinearLayout indicatorLayout;
	private View logoView;
	private Timer timer;

	/**
	 * Set only by onPageSelected; read by onPageScrolled and onPageScrollStateChanged.
	 */
	private int currentPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_intro_pager, container, false);

		pager = (ViewPager) v.findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);

		getStartedButton = (RelativeLayout) v.findViewById(R.id.btn_get_started);


		indicatorLayout = (LinearLayout) v.findViewById(R.id.lnr_pager_indicator);
		logoView = v.findViewById(R.id.img_logo);
		return v;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// The last index is getCount() - 1, which is 4 for the five pages built in onViewCreated.
		// pagerAdapter is set in onViewCreated, before any scroll can happen.
		if (currentPage >= pagerAdapter.getCount() - 1 && pager != null && indicatorLayout != null) {
			pager.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final ArrayList<IntroPageFragment> fragments = new ArrayList<IntroPageFragment>();
		fragments.add(IntroPageFragment.newInstance(0));
		fragments.add(IntroPageFragment.newInstance(1));
		fragments.add(IntroPageFragment.newInstance(2));
		fragments.add(IntroPageFragment.newInstance(3));
		fragments.add(IntroPageFragment.newInstance(3));

		pagerAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);

		// Draws the indicator for page 0 up front, because no scroll-idle event has fired yet.
		showIndicator(0);
		getStartedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().getPreferences(getActivity()).markFirstTimeRunDone();
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		});

		timer = new Timer();

		// Timer runs its tasks on its own thread, so the visibility changes are posted to the UI
		// thread.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pager != null && indicatorLayout != null) {
							pager.setVisibility(View.VISIBLE);
							indicatorLayout.setVisibility(View.VISIBLE);
						}
					}
				});

			}
		};

		// Runs once, 1000 ms after scheduling; onDestroyView cancels it if the view goes first.
		timer.schedule(timerTask, 1000);

	}

	/** A view that is gone needs no reveal: the pending task goes with it. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// 0 is ViewPager.SCROLL_STATE_IDLE, so the indicator is redrawn only once the page has
		// settled.
		case 0:
			// scrolling has stopped
			showIndicator(currentPage);
			break;
		default:
			break;
		}

	}

	public void showIndicator(int currentPosition) {
		// Old dots are removed first so each redraw does not stack a new set on the last one; the
		// helper is then given a count of 4.
		indicatorLayout.removeAllViews();

		PageIndicatorHelper.createIndicators(getActivity(), indicatorLayout, currentPosition, 4);

	}

}
