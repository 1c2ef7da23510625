/*
 * Second intro screen for the heart-rate tool. It receives the tool id and name through the same
 * arguments bundle as the first screen. Both its button and onNextClicked open HeartRateFragment
 * with that id, name and true. Only the button logs an analytics event first.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.BundleKeys;

public class HrmIntroTwoFragment extends BaseFragment {
	
	private int toolId;
	private String toolName;
	
	/**
	 * Private constructor
	 */
	public HrmIntroTwoFragment() {
		
	}
	
	public static HrmIntroTwoFragment newInstance(int toolId, String toolName) {
		HrmIntroTwoFragment fragment = new HrmIntroTwoFragment();

		Bundle args = new Bundle();
		args.putInt(BundleKeys.toolIdKey, toolId);
		args.putString(BundleKeys.toolNameKey, toolName);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group) {
		View view = inflater.inflate(R.layout.fragment_hrm_intro2, group, false);
		
		// The fields are filled here from the arguments. The button handler and onNextClicked use
		// them later, so both depend on this method having run.
		toolId = getArguments().getInt(BundleKeys.toolIdKey);
		toolName = getArguments().getString(BundleKeys.toolNameKey);
		setActionBarTitle(toolName);
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstance) {
		super.onViewCreated(view, savedInstance);
		
		TextView title = (TextView) view.findViewById(R.id.txt_title);
		TextView subtitle = (TextView) view.findViewById(R.id.txt_subtitle);
		RelativeLayout endButton = (RelativeLayout) view.findViewById(R.id.btn_get_started);
		
		title.setText(R.string.hrm_main_title);
		subtitle.setText(R.string.hrm_main_subtitle1);
		
		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().trackEvent(getActivity(), "HRM - Next \u2013 Step 2", "Tool Engagement", toolName);
				showFragment(HeartRateFragment.newInstance(toolId, toolName, true), false);
			}
		});
	}

	@Override
	public boolean onNextClicked() {
		// Leaves by the same route as the button but skips the tracking event. Returning true
		// reports that the step was handled.
		showFragment(HeartRateFragment.newInstance(toolId, toolName, true), false);
		return true;
	}

	@Override
	public boolean onCancelClicked() {
		return false;
	}
}
