/*
 * The home menu: a list of entries from the secondary database, an About Resilience row, and My
 * Goals and Settings action views. Each tap first records an analytics event and then shows the
 * chosen fragment. List taps are routed by position, so the order returned by getMenus decides
 * which fragment opens.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.GenericListAdapter;
import com.nordatec.dva.model.Rating;

import java.util.ArrayList;

public class MenuFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView menuList;
	private ArrayList<Rating> menuItems;
	private GenericListAdapter menuAdapter;
	private RelativeLayout aboutResilienceView;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		
		setActionBarTitle("");
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.actionbar_main_menu, menu);
		MenuItem myGoalMenuItem = menu.findItem(R.id.action_my_goals);
		// The click listener goes on the action view, so the tap is handled by the view itself.
		myGoalMenuItem.getActionView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DvaApplication.getInstance().trackEvent(getActivity(), "", "Homepage", "My Goals");
						showFragment(new MyGoalsFragment(), true);
					}
				});

		MenuItem setLocationMenuItem = menu
				.findItem(R.id.action_main_settings);
		setLocationMenuItem.getActionView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DvaApplication.getInstance().trackEvent(getActivity(), "", "Homepage", "Settings");
						showFragment(new SettingsFragment(), true);
					}
				});
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		menuList = (ListView) view.findViewById(R.id.lst_menu);
		aboutResilienceView = (RelativeLayout) view.findViewById(R.id.txt_learn_about_resilience);
		aboutResilienceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().trackEvent(getActivity(), "", "Homepage", "About Resilience");
				// The empty body makes LearnMoreFragment show the raw resilience article, and
				// false hides its title view.
				showFragmentOptions(LearnMoreFragment.newInstance("About Resilience", "", false), true, true);
			}
		});
		// The menu rows are loaded on the UI thread here; onItemClick reads the same list for its
		// tracking labels.
		menuItems = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getMenus();

		menuAdapter = new GenericListAdapter(getActivity(), menuItems);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);
	}
	
	@Override
	public boolean isHomeEnabled() {
		return true;
	}

	@Override
	public boolean onNextClicked() {
		return false;
	}

	@Override
	public boolean onCancelClicked() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Tracking happens before the switch, so positions past 3 are still logged even though
		// they open nothing.
		DvaApplication.getInstance().trackEvent(getActivity(), menuItems.get(position).getLabel(), "Homepage", "Main Menu");
		switch (position) {
		case 0:
			showFragment(new ContactsFragment(), true);
			break;
		case 1:
			showFragment(StressManagementFragment.newInstance(), true);
			break;
		case 2:
			showFragment(PerformanceTrainingFragment.newInstance(), true);
			break;
		case 3:
			// Only position 3 passes the row's id on, taken from the adapter rather than from
			// menuItems.
			showFragment(ToolsFragment.newInstance(menuAdapter.getItemAt(position).getId()), true);
			break;
		default:
			break;
		}
	}

}
