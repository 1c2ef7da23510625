/*
 * Lists the titles for menu type 3 as an expandable multi-choice list and, on Next, opens the
 * tools list for the chosen titles. newInstance puts the menu type and a title into the arguments.
 * createContentView reads the title, and onViewCreated reads the type, loads its sessions from the
 * secondary database and takes the icon and colour from the PriorityLevel at the type minus one.
 * onResume clears ToolsListFragment's static selection state, so the next tools list opened from
 * here starts empty.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.ExpandableTitleAdapter;
import com.nordatec.dva.helpers.PriorityLevel;
import com.nordatec.dva.model.Session;
import com.nordatec.dva.views.MultiChoiceGenericExplandableListView;

import java.util.ArrayList;
import java.util.Set;

/**
 * Shows the Performance Training options available.
 * The user selects titles and is then shown the applicable tools.
 *
 */

public class PerformanceTrainingFragment extends BaseFragment
{
	private MultiChoiceGenericExplandableListView symptomList;
	private ExpandableTitleAdapter adapter;
	private ArrayList<Session> symptoms;

	/**
	 * Read from the arguments in onViewCreated, then used to load sessions, pick the priority
	 * level and open the tools list.
	 */
	private int menuType = 0;

	/**
	 * Empty constructor
	 */
	public PerformanceTrainingFragment()
	{

	}

	/**
	 * Creates a Performance Training fragment with its menu type and title arguments.
	 * 
	 * @return PerformanceTrainingFragment
	 */
	public static PerformanceTrainingFragment newInstance()
	{
		PerformanceTrainingFragment fragment = new PerformanceTrainingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("MenuTypeTools", 3);
		bundle.putString("MenuTypeTitle", "Performance Training");
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		View view;
		view = inflater.inflate(R.layout.fragment_symptoms, container, false);
		setActionBarTitle(getArguments().getString("MenuTypeTitle", ""));
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
        menu.clear();
        inflater.inflate(R.menu.actionbar_next, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		menuType = getArguments().getInt("MenuTypeTools");

		symptomList = (MultiChoiceGenericExplandableListView) view.findViewById(R.id.explst_symptoms);
		TextView title = (TextView) view.findViewById(R.id.txt_title);
		TextView subtitle = (TextView) view.findViewById(R.id.txt_subtitle);
		title.setVisibility(View.GONE);
		subtitle.setText(R.string.performance_trng_subtitle);

		symptoms = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getSymptomsByMenuType(menuType);

		// PriorityLevel ids start one below menu types, so menu type 3 gives level id 2.
		PriorityLevel option = PriorityLevel.fromId(menuType - 1);
		adapter = new ExpandableTitleAdapter(getActivity(), symptoms, option.getIconRes(), option.getColorRes());

		symptomList.setup(adapter);

	}

	@Override
	public boolean onNextClicked()
	{
		// Group positions the user has selected; with none selected, nothing opens and false is
		// returned.
		Set<Integer> values = symptomList.getCurrentlySelectedGroup();

		if (!values.isEmpty())
		{
			ArrayList<Integer> symptoms_selected = new ArrayList<Integer>();

			for (Integer value : values)
			{
				// Selected group positions index into symptoms, and each session's symptom id is what
				// gets passed on.
				symptoms_selected.add(symptoms.get(value).getSymptomId());
			}	

			// If items are selected, show the tools for them
			if (!symptoms_selected.isEmpty())
			{
				if (symptoms != null && !symptoms.isEmpty())
				{
					for (Session session : symptoms)
					{
						// One event is tracked per session whose symptom id was selected.
						if(symptoms_selected.contains(session.getSymptomId())){
							DvaApplication.getInstance().trackEvent(getActivity(), session.getName(), "Performance Training", "Assess your response");
						}				
					}	
				}

				// The last argument is true only when menuType is 3, the value newInstance stores.
				showFragment(ToolsListFragment.newInstance(menuType, symptoms_selected,menuType == 3), true);
				// Collapses every group, so the list comes back folded when the user returns.
				symptomList.collapseAll();
			}
			return true;

		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean onCancelClicked()
	{
		return false;
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// These static fields are shared with ToolsListFragment, so resetting them here drops any
		// selection left from a tools list opened earlier.
		ToolsListFragment.adapter = null;
		ToolsListFragment.selectedItem = null;
		ToolsListFragment.selectedIndex = -1;
		ToolsListFragment.selections = new ArrayList<>();
		ToolsListFragment.items = new ArrayList<>();
	}
}
