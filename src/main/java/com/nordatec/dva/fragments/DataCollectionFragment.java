/*
 * Setup screen with a toggle for whether analytics may be collected. The toggle starts from the
 * stored preference. The choice is saved only when the next area is tapped, and the screen then
 * moves on to the intro survey.
 */
package com.nordatec.dva.fragments;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;

public class DataCollectionFragment extends BaseFragment {
	
	private RelativeLayout nextHolder;
	private ToggleButton dataSwitch;
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group) {
		View view = inflater.inflate(R.layout.fragment_data_collection, group, false);
		this.setActionBarTitle(getString(R.string.actionbar_setup));
		
		dataSwitch = (ToggleButton) view.findViewById(R.id.switch_data);
		dataSwitch.setChecked(DvaApplication.getInstance().getPreferences(getActivity()).isAnalyticsAllowed());
		
		nextHolder = (RelativeLayout) view.findViewById(R.id.holder_next);
		nextHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the toggle and leaving by any other route saves nothing, because only
				// this handler writes the preference.
				DvaApplication.getInstance().getPreferences(getActivity()).setAnalyticsAllowed(dataSwitch.isChecked());
				showFragment(new SurveyFragment("intro"), false);
			}
		});
		
		return view;
	}
	
	@Override
	public boolean isHomeEnabled() {
		return false;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}
	
	@Override
	public boolean onNextClicked() {
		return false;
	}

	@Override
	public boolean onCancelClicked() {
		return false;
	}
}
