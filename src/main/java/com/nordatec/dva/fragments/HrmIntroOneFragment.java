/*
 * First of two intro screens for the heart-rate tool. Its id and name travel in the arguments
 * bundle. Both the Next button and onNextClicked open the second intro screen with the same id and
 * name. Skip jumps past the intro instead. It starts a tool session in the database, stores the
 * returned row id as the current tool, and shows the fragment that FragmentFactory builds for this
 * tool.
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
import com.nordatec.dva.helpers.FragmentFactory;

public class HrmIntroOneFragment extends BaseFragment {
	
	private int toolId;
	private String toolName;
	private RelativeLayout nextButton, skipButton;
	
	/**
	 * Private constructor
	 */
	public HrmIntroOneFragment() {
		
	}
	
	/**
	 * Creates a new instance of the HrmIntroOneFragment
	 * @param toolId		- Id of tool here
	 * @param toolName		- Name of tool here
	 * @return the newly created instance of the HrmIntroOneFragment.
	 */
	public static HrmIntroOneFragment newInstance(int toolId, String toolName) {
		// Values go into the arguments bundle, not fields, because Android keeps a fragment's
		// arguments when it re-creates the fragment through the empty constructor.
		HrmIntroOneFragment fragment = new HrmIntroOneFragment();

		Bundle args = new Bundle();
		args.putInt(BundleKeys.toolIdKey, toolId);
		args.putString(BundleKeys.toolNameKey, toolName);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group) {
		View view = inflater.inflate(R.layout.fragment_hrm_intro1, group, false);
		
		// The click handlers and onNextClicked read these fields, so they rely on this method
		// having run first.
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
	public void onViewCreated(View view, Bundle savedInstance){
		super.onViewCreated(view, savedInstance);
		
		TextView title = (TextView) view.findViewById(R.id.txt_title);
		TextView subtitle = (TextView) view.findViewById(R.id.txt_subtitle);
		
		nextButton = (RelativeLayout) view.findViewById(R.id.btn_get_started);
		skipButton = (RelativeLayout) view.findViewById(R.id.btn_skip);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Next button logs under category "Tool Engagement HRM1", and Skip logs under
				// "Tool Engagement".
				DvaApplication.getInstance().trackEvent(getActivity(), "HRM - Next \u2013 Step 1", "Tool Engagement HRM1", toolName);
				showFragment(HrmIntroTwoFragment.newInstance(toolId, toolName), false);
			}
		});
		
		skipButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().trackEvent(getActivity(), "HRM - Skip \u2013 Step 1", "Tool Engagement", toolName);
				// The row id from startTool is saved as the current tool id so that later screens
				// can refer to this session.
				long rowId = DvaApplication.getInstance().getDatabase(getActivity()).startTool(toolId, toolName, -1, ToolsListFragment.getSectionId(toolId, getActivity()));
				DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(rowId);
				
				showFragment(FragmentFactory.createFragment(toolId, toolName, getActivity(), true), false);
			}
		});
		
		title.setText(R.string.hrm_main_title);
		subtitle.setText(R.string.hrm_desc);
	}
	
	@Override
	public boolean onNextClicked() {
		// Moves to the same screen as the Next button but logs no tracking event. Returning true
		// reports that the step was handled.
		showFragment(HrmIntroTwoFragment.newInstance(toolId, toolName), false);
		return true;
	}

	@Override
	public boolean onCancelClicked() {
		return false;
	}
}
