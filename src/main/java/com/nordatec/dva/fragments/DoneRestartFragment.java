/*
 * Shows an ImageDisplayView for one EmotionalToolTask and routes its events: restart replaces this
 * screen with a fresh copy built from the same model, tool name and skipped flag, while done and
 * next both go on to RateMeFragment for the model's tool id. The model, title and skipped flag
 * travel in the arguments bundle. createContentView reads them back before onViewCreated hands the
 * model to the view and registers this fragment as its listener.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordatec.dva.R;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.model.EmotionalToolTask;
import com.nordatec.dva.views.DoneRestartListener;
import com.nordatec.dva.views.ImageDisplayView;

public class DoneRestartFragment extends BaseFragment implements DoneRestartListener
{

	private EmotionalToolTask model;
	private boolean skipped;
	ImageDisplayView view;
	private String toolName;


	public DoneRestartFragment()
	{
	}

	/**
	 * State lives in fields and in the arguments, so a re-created screen reads it back.
	 */
	public DoneRestartFragment(EmotionalToolTask model, String toolName, boolean skipped)
	{
		super();
		this.model = model;
		this.toolName = toolName;
		this.skipped = skipped;
		Bundle args = new Bundle();
		args.putSerializable("Model", model);
		args.putString("ToolName", toolName);
		args.putBoolean("IS_SKIPPED", skipped);
		setArguments(args);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		// The fields are read back from the arguments here, not taken from the constructor, so a
		// fragment re-created through the empty constructor still gets its model, name and skipped
		// flag.
		model = (EmotionalToolTask) getArguments().getSerializable("Model");
		toolName = getArguments().getString("ToolName");
		skipped = getArguments().getBoolean("IS_SKIPPED");
		view = new ImageDisplayView(getActivity());
		setActionBarTitle(toolName);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.actionbar_cancel, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// this.view is the ImageDisplayView field built in createContentView, not the parameter.
		// Without this listener, onRestart and onDone are never called.
		this.view.setOnDoneNRestartClickListener(this);
		this.view.setModel(model);

	}

	@Override
	public void onRestart()
	{
		// Restart builds a new instance from the current fields, so the skipped flag and model
		// carry over unchanged.
		showFragment(new DoneRestartFragment(model, toolName, skipped), false);
	}

	@Override
	public void onDone()
	{
		// The third RateMeFragment argument is false on both the done path and the next path.
		showFragment(RateMeFragment.newInstance(model.getToolId(), toolName, false, skipped), false);
	}

	@Override
	public boolean onNextClicked()
	{
		showFragment(RateMeFragment.newInstance(model.getToolId(), toolName, false, skipped), false);
		return false;
	}

	@Override
	public boolean onCancelClicked()
	{
		((SubMainActivity)getActivity()).finishToTools();
		return false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
	}
}
