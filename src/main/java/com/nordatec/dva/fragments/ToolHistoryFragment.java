package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.SelectToolAdapter;
import com.nordatec.dva.model.TaskProgress;

import java.util.ArrayList;

/**
 * Lists saved task progress with a header at the start of each run of equal tool types.
 */
public class ToolHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Static, and replaced on every loadResults.
	 */
	public static ArrayList<TaskProgress> results;
	private ListView listView;
	private TextView titleView, subtitleView;
	private int lastToolType = 0;

	public ToolHistoryFragment()
	{
	}

	public SelectToolAdapter adapter;

	public static ToolHistoryFragment newInstance()
	{
		ToolHistoryFragment fragment = new ToolHistoryFragment();
		return fragment;
	}

	private void loadResults()
	{
		// This empty list is overwritten by the database result a few lines later.
		results = new ArrayList<TaskProgress>();
		titleView.setVisibility(View.GONE);
		subtitleView.setVisibility(View.GONE);
		results = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolsExcludingType();
		adapter = new SelectToolAdapter(getActivity().getLayoutInflater());
		// Reset so the first result starts a new group. If the first types are 0, those items get
		// no header.
		lastToolType = 0;
		// A header is added each time a new tool group starts
		for (TaskProgress task : results)
		{
			// Headers split only consecutive runs, so results must come ordered by type. For
			// types 1,1,2 the adapter gets header,1,1,header,2.
			if (task.getToolType() != lastToolType)
			{
				lastToolType = task.getToolType();
				adapter.addHeader(task);
				adapter.addItem(task);
			}
			else
			{
				adapter.addItem(task);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_tools, container, false);
		setActionBarTitle(getString(R.string.actionbar_tools_my_results));
		titleView = (TextView) view.findViewById(R.id.txt_title);
		subtitleView = (TextView) view.findViewById(R.id.txt_subtitle);
		listView = (ListView) view.findViewById(R.id.lst_tools);
		DvaApplication.getInstance().trackEvent(getActivity(),"", "Tool History", getString(R.string.actionbar_tools_my_results));
		return view;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}

	@Override
	public boolean onNextClicked()
	{
		return false;
	}

	@Override
	public boolean onCancelClicked()
	{
		return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisible)
	{
		super.setUserVisibleHint(isVisible);
		// The adapter stays null until loadResults first runs.
		if (isVisible && adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// Subtracts the ListView's own header views. None are added here, so the offset is usually
		// 0.
		int currentPosInAdapter = pos - listView.getHeaderViewsCount();
		showFragment(HistoryGraphFragment.newInstance(adapter.getEntry(currentPosInAdapter)), true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads from the database and sets a new adapter every time v runs.
		loadResults();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
}
