/*
 * Shows the grid of goals with overall progress, a survey reminder and buttons for results and the
 * survey. onViewCreated loads the goals through GoalHelper.initGoals into the shared
 * GoalHelper.goals list, keeps that list in goalList and counts total and achieved goals for the
 * text and the bar. Tapping a cell opens that goal's detail screen. Long-pressing a personal goal,
 * one with current value 0, offers to delete it, and after a deletion the goals, grid, counts and
 * bar are all reloaded. Grid positions index straight into goalList, so the adapter and goalList
 * must come from the same load.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.GoalProgressAdapter;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.helpers.RatingHelper;
import com.nordatec.dva.model.Goal;

import java.util.ArrayList;

public class MyGoalsFragment extends BaseFragment
{

	GridView goalGrid;
	ProgressBar progressBar;
	TextView totalProgressText;
	private RelativeLayout resultsButton;
	/**
	 * The same list object as GoalHelper.goals after each load; grid positions index into it.
	 */
	ArrayList<Goal> goalList;
	/**
	 * Total number of goals, which is also the progress bar's max.
	 */
	int goalCount;
	/**
	 * Achieved goals as counted by the primary database, which is also the bar's progress.
	 */
	int completedCount;
	private RelativeLayout surveyButton;
	private ImageView reminderIcon;
	
	/**
	 * Returns how many goals are done.
	 */
	private int countAchievedGoals(){
		return DvaApplication.getInstance().getDatabase(getActivity()).countAchievedGoals();
	}
	
	/**
	 * Counts from goalList, so goalList must be set before this is called.
	 */
	private int countGoals(){
		int countNum = 0;
		
		countNum = goalList.size();
		
		return countNum;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		View view;

		container.removeAllViews();
		view = inflater.inflate(R.layout.fragment_mygoals, container, false);
		setActionBarTitle(getString(R.string.goal_title));
		
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Replaces any inherited menu items with the none_actionbar menu.
		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initGoals must run before goalList is read, since goalList takes GoalHelper.goals as it
		// stands afterwards.
		GoalHelper.initGoals(getActivity());
		goalList = GoalHelper.goals;
		goalCount = countGoals();
		
		completedCount = countAchievedGoals();

		progressBar = (ProgressBar)view.findViewById(R.id.ProgressBar);
		resultsButton = (RelativeLayout) view.findViewById(R.id.results_button);
		totalProgressText = (TextView) view.findViewById(R.id.total_progress_text);
		// Shows the completed count over the total, e.g. 3 of 10.
		totalProgressText.setText(getString(R.string.total_goal_progress_text,completedCount,goalCount));
		
		surveyButton = (RelativeLayout) view.findViewById(R.id.survey_button);
		reminderIcon= (ImageView) view.findViewById(R.id.reminder_icon);
		
		try
		{
			// The reminder icon shows when no survey time is stored or the stored time is more
			// than 28 days old, and is hidden otherwise.
			String lastTime = DvaApplication.getInstance().getDatabase(getActivity()).getLastSurveyTime();

			if (lastTime == null || lastTime.isEmpty())
				reminderIcon.setVisibility(View.VISIBLE);
			else
				reminderIcon.setVisibility(RatingHelper.isOlderThan28Days(lastTime) ? View.VISIBLE : View.GONE);
		}
		catch (Exception e)
		{
			// If reading the time fails, the icon keeps its layout visibility and the rest of the
			// screen still gets built.
			e.printStackTrace();
		}	
		
		// The bar clamps progress to its max, so the max is set first; 3 of 10 fills it to 30%.
		progressBar.setMax(goalCount);
		progressBar.setProgress(completedCount);
		
		goalGrid = (GridView) view.findViewById(R.id.grid_view);
		
		GoalProgressAdapter adapter = new GoalProgressAdapter(getActivity(),GoalHelper.goals);
		goalGrid.setAdapter(adapter);
				
		goalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
			    long id)
			{	
				
				// A tracking event naming the tapped goal is sent before its detail screen opens.
				DvaApplication.getInstance().trackEvent(getActivity(), goalList.get(position).getTitle(), "My Goals", "Goals");	
				
				openGoal(goalList.get(position));

			}
			
		});
		
		goalGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, final int position,
					long id) {
				
				// Only goals with current value 0, the personal goals, can be deleted; any other
				// goal gets a toast.
				if(goalList.get(position).getCurrent()==0){
				   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				   builder.setTitle("Remove Goal");
				   builder.setMessage("Do you really want to delete this goal?");
				   builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is final so the dialog can still use it after the press. The
						// goal is deleted by its id, and the screen refreshes only when the delete
						// reports success.
						if(DvaApplication.getInstance().getDatabase(getActivity()).deleteGoal(goalList.get(position).getId())){
							Toast.makeText(getActivity(), "Personal Goal Deleted", Toast.LENGTH_LONG).show();

							// Goals are reloaded and the grid rebuilt so positions match the
							// shortened list; the totals and the bar follow it.
							GoalHelper.initGoals(getActivity());
							goalList = GoalHelper.goals;
							GoalProgressAdapter adapter = new GoalProgressAdapter(getActivity(),GoalHelper.goals);
							goalGrid.setAdapter(adapter);
							goalCount = countGoals();
							completedCount = countAchievedGoals();
							totalProgressText.setText(getString(R.string.total_goal_progress_text,completedCount,goalCount));
							progressBar.setMax(goalCount);
							progressBar.setProgress(completedCount);
						}
					}
				   });
				   builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
					}
				});
				   builder.setCancelable(true);

				   builder.show();
				   
					}else{
						Toast.makeText(getActivity(), "You can only delete Personal Goals", Toast.LENGTH_LONG).show();
	
					}

				// Returning true consumes the long press, so no tap is delivered after it.
				return true;
			}
			
		});
		
		resultsButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View clickedView)
			{
				DvaApplication.getInstance().trackEvent(getActivity(), "View Tool Usage", "My Goals", "My Results");
				
				showFragment(ToolHistoryFragment.newInstance(), true);
			}
		});
		
		surveyButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{				
				DvaApplication.getInstance().trackEvent(getActivity(), "", "My Goals", "Take Resilience Survey");
				
				showFragment(new SurveyFragment("my Goals"), true);	
			}
		});

	}
	
	public  void openGoal(Goal item){
		
		// Each open makes a new detail fragment that carries the goal in its arguments.
		showFragment(new GoalDetailFragment(item),true);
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

}
