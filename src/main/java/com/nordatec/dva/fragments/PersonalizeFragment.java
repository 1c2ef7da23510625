/*
 * Lets the user pick one user type from an expandable single-choice list loaded from the secondary
 * database, and saves it as a preference when the Next holder is tapped. The saved value is the
 * selected group position plus one, so the first entry is saved as 1. The list calls
 * onSelectionChanged when the selection changes, and that enables or disables Next. In setup mode
 * a tap saves the type and calls replaceFragment with this fragment; otherwise it saves only when
 * a group is selected, and then the data collection screen is shown.
 */
package com.nordatec.dva.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.GenericExpandableAdapter;
import com.nordatec.dva.model.Rating;
import com.nordatec.dva.views.SingleChoiceGenericExplandableListView;

import java.util.ArrayList;

public class PersonalizeFragment extends BaseFragment implements SingleChoiceGenericExplandableListView.SelectionListener
{
	private SingleChoiceGenericExplandableListView choiceList;
	private ArrayList<Rating> choices;
	private GenericExpandableAdapter choiceAdapter;
	private RelativeLayout nextHolder;
	private boolean fromSetup = false;
			
	public PersonalizeFragment()
	{
	}

	/**
	 * fromSetup decides which screen follows Next. It is kept in the arguments too, so a
	 * re-created screen reads it back.
	 */
	public PersonalizeFragment(boolean fromSetup)
	{
		this.fromSetup = fromSetup;
		Bundle args = new Bundle();
		args.putBoolean("FromSetup", fromSetup);
		setArguments(args);
	}
	

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		// fromSetup is read back here, so a re-created screen follows the same Next path as the
		// original one.
		fromSetup = getArguments().getBoolean("FromSetup");
		View view;
		
		view = inflater.inflate(R.layout.fragment_personalize, container, false);
		
		setActionBarTitle(getString(R.string.actionbar_setup));
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}

	@Override
	public boolean isHomeEnabled()
	{
		// The home button is turned off on this screen.
		return false;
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
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		choiceList = (SingleChoiceGenericExplandableListView) view.findViewById(R.id.explst_personalize);	
		nextHolder = (RelativeLayout) view.findViewById(R.id.holder_next);
		
		choices = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getUserTypes();
		
		choiceAdapter = new GenericExpandableAdapter(getActivity(), choices);
		choiceAdapter.hideContent();
		// This fragment is passed in as the selection listener, which lets onSelectionChanged
		// drive the Next holder.
		choiceList.setAdapterAndSelect(choiceAdapter,this);
		
		nextHolder.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (fromSetup)
				{
					// In setup mode the type is saved without the selection check that the branch
					// below makes.
					DvaApplication.getInstance().getPreferences(getActivity()).setUserType(choiceList.getCurrentlySelectedGroup() + 1);
					replaceFragment(PersonalizeFragment.this);
				}
				else
				{
					// Outside setup, a negative position means nothing is selected, and then the
					// tap does nothing.
					if (choiceList.getCurrentlySelectedGroup() >= 0)
					{
						DvaApplication.getInstance().getPreferences(getActivity()).setUserType(choiceList.getCurrentlySelectedGroup() + 1);
						showFragment(new DataCollectionFragment(), false);
					}
					
				}
					
			}
			
		});
	}
	@Override
	public void onSelectionChanged(boolean selected)
	{
		// Next is clickable only while a choice is selected.
		nextHolder.setEnabled(selected);
	}

}
