/*
 * Runs a ProgressToolView for one tool and decides where the flow goes when the view reports done.
 * The tool id, name and skipped flag come from the bundle that newInstance builds.
 * createContentView reads them, configures the view and registers this fragment as its callback.
 * Closing goes straight to rating, and the view's timer is stopped in onStop.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.views.ProgressToolView;

public class SoundToolFragment extends BaseFragment implements ProgressToolView.ToolCallback
{
	private ProgressToolView view;
	private int toolId;
	private String toolName;
	private boolean skipped;

	public SoundToolFragment()
	{
	}

	public static SoundToolFragment newInstance(int toolId, String toolName, boolean isSkipped)
	{
		SoundToolFragment fragment = new SoundToolFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKeys.toolIdKey, toolId);
		bundle.putString(BundleKeys.toolNameKey, toolName);
		bundle.putBoolean("IS_SKIPPED", isSkipped);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		view = new ProgressToolView(getActivity());
		toolName = getArguments().getString(BundleKeys.toolNameKey, "");
		skipped = getArguments().getBoolean("IS_SKIPPED");
		setActionBarTitle(toolName);
		toolId = getArguments().getInt(BundleKeys.toolIdKey);
		// Every tool id gets the same stress management subtitle string.
		view.setTool(getActivity(), toolId, getString(R.string.stress_mgmt_subtitle));
		view.setSoundToolCallback(this);
		return view;
	}

	@Override
	public void onRestart()
	{
		// Restart rebuilds the screen from the stored fields, so the tool starts over with the
		// same id, name and skipped flag.
		showFragment(newInstance(toolId, toolName, skipped), false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.actionbar_close, menu);
	}

	@Override
	public void onDone()
	{
		// Routing by tool id: ids below 4 go to heart rate when the device has a camera and flash;
		// otherwise a toast shows and ResultStatsFragment gets -1. Id 5 goes to rating. Any other
		// id, such as 4 or 6, goes to ThoughtsListFragment with 0 as its first argument and true
		// as the showFragment flag.
		if (toolId < 4)
		{
			if (DateFormatter.hasCameraAndFlash(getActivity()))
			{
				showFragment(HeartRateFragment.newInstance(toolId,toolName, false, skipped), false);
			}
			else
			{
				Toast.makeText(getActivity(), "You do not have Camera/Flash so you wont be able to monitor your Heart Rate.", Toast.LENGTH_LONG).show();
				showFragment(ResultStatsFragment.newInstance(toolId, toolName, -1), false);
			}
		}
		else if (toolId == 5)
		{
			showFragment(RateMeFragment.newInstance(toolId, toolName, false, skipped), false);
		}
		else
		{
			showFragment(ThoughtsListFragment.newInstance(0, toolId, toolName, skipped), true);
		}
	}

	@Override
	public boolean onNextClicked()
	{
		return false;
	}

	@Override
	public boolean onCancelClicked()
	{
		// Closing skips the id routing in onDone and always opens RateMeFragment.
		showFragment(RateMeFragment.newInstance(toolId,toolName, false, skipped), false);
		return false;
	}

	@Override
	public void onStop()
	{
		// view is null when onStop runs before createContentView has built it.
		if (view != null)
		{
			view.stopTimer();
		}
		super.onStop();
	}
}
