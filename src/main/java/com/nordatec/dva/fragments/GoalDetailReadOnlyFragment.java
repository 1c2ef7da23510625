/*
 * Shows one goal's detail screen as a read-only view: a ring and a percentage show the goal's
 * progress, and a list shows the tools that count toward it, grouped under tool-type headers. The
 * goal arrives in the constructor's arguments and is read back in onCreate, and every later
 * callback uses it. onViewCreated and onResume each build a fresh adapter, fill it through
 * loadGoals, attach it to the list and then call showGoalProgress. loadGoals has to run first,
 * because showGoalProgress reads the first loaded item for a personal goal.
 */
package com.nordatec.dva.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.adapters.ToolListAdapter2;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.PersonalGoal;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.model.ToolState;

import java.util.ArrayList;

/**
 * Unlike GoalDetailFragment, no item click listener is set, so tapping a tool opens nothing.
 */
@SuppressLint("NewApi") public class GoalDetailReadOnlyFragment extends BaseFragment
{
	
	TextView descriptionText;
	TextView percentageText;
	ListView buttonContainer;
	ProgressBar currentGoalBar;
	ProgressBar currentGoalProgress;
	/**
	 * Replaced on every view creation and resume, so headers and items from an earlier load don't
	 * pile up in the list.
	 */
	private ToolListAdapter2 adapter;
	/**
	 * Set by the constructor and again in onCreate from the arguments; showGoalProgress may change
	 * its max.
	 */
	Goal goal;
	protected LayoutInflater inflater;
	/**
	 * Items from the latest loadGoals call, replaced on each load.
	 */
	protected ArrayList<ToolState> goals;
	/**
	 * Tool type of the last item that got a header. Starting at 0 means a leading item with type 0
	 * gets no header, and each load starts it at 0 again.
	 */
	private int lastSection = 0;

	public GoalDetailReadOnlyFragment(){
	}

	/** The goal is kept in the arguments too, so a re-created screen reads it back. */
	public GoalDetailReadOnlyFragment(Goal value){
		goal = value;
		Bundle args = new Bundle();
		args.putSerializable("Goal", value);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Expects the arguments written by the Goal constructor; the no-argument constructor
		// writes none.
		goal = (Goal) getArguments().getSerializable("Goal");
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds the list items from the given progress entries.
	 */
	private ArrayList<ToolState> buildItems(ArrayList<TaskProgress> values)
	{
		ArrayList<ToolState> items = new ArrayList<ToolState>();
				
		for (int i = 0; i < values.size(); i++)
		{
			ToolState state = new ToolState();
			state.setToolType(values.get(i).getToolType());

			state.setTypeName(values.get(i).getRating().label);
			state.setToolId(values.get(i).getToolId());
			state.setToolName(values.get(i).getToolName());
			// Completion comes from the primary database, keyed by tool id.
			state.setCompleted(DvaApplication.getInstance().getDatabase(getActivity()).hasFinishedTool(values.get(i).getToolId()));
			items.add(state);
		}

		return items;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		View view;
		
		// Clears the container before inflating; the inflated view is returned rather than
		// attached here.
		container.removeAllViews();
		view = inflater.inflate(R.layout.fragment_goal_detail, container, false);
		this.inflater = inflater;
		return view;
	}
	
	public void showGoalProgress()
	{
		
		// A goal whose current value is 0 is handled as a personal goal, and its max becomes its
		// level, so the percentage below is target over level.
		if(goal.getCurrent() == 0){
			PersonalGoal mine = (PersonalGoal)goal;
			goal.setMax(mine.getLevel());
		}
		
		// Runs after onResume has set the title, so an untitled personal goal gets a numbered one
		// instead, e.g. id 12 gives "Personal Goal #12".
		if((goal.getTitle().isEmpty()||goal.getTitle().equals("")) && goal.getCurrent() ==0){
			PersonalGoal temp = (PersonalGoal)goal;
		
			setActionBarTitle("Personal Goal #"+temp.getId());
		}

		// Target over max, times 100, truncated by the int cast: target 2 of max 3 gives 66.
		percentageText.setText(getString(R.string.goal_percentage_completed,(int)(((double)goal.getTarget()/(double)goal.getMax())*100)));
		
		if(goal.getCurrent() ==0){
			// A personal goal's text leads with its tool's name, taken from the one item loadGoals
			// built for it.
			descriptionText.setText(String.format("%s \n \n %s", goals.get(0).getToolName(), goal.getSubtitle()));
		}else{
			descriptionText.setText(goal.getSubtitle());
		}
		currentGoalBar.setBackground(getResources().getDrawable(goal.getRingDrawable()));
		Log.e("PERCENT",((double)goal.getTarget()/(double)goal.getMax())+" 100");

		currentGoalProgress.setIndeterminate(false);
		// The bar gets the same truncated percentage as the text.
		currentGoalProgress.setProgress((int) (((double)goal.getTarget()/(double)goal.getMax())*100));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		descriptionText= (TextView) view.findViewById(R.id.description_text);
		percentageText= (TextView) view.findViewById(R.id.percentage_text);
		buttonContainer = (ListView) view.findViewById(R.id.button_container);
		currentGoalBar = (ProgressBar) view.findViewById(R.id.current_goal);
		currentGoalProgress = (ProgressBar) view.findViewById(R.id.current_goal_progress);
		
		
		// The adapter has to exist before loadGoals, which adds headers and items to it.
		adapter = new ToolListAdapter2(getActivity(),goal);
		loadGoals();

		buttonContainer.setAdapter(adapter);
				
		showGoalProgress();
		
		// Moves the list selection to the first position after any header views.
		buttonContainer.setSelectionAfterHeaderView();

		
	}
	
	public void loadGoals()
	{
		goals = new ArrayList<ToolState>();
		
		// Goals with a non-zero current value are the fixed goals, chosen by id; an id outside 1
		// to 8 reaches the default case and leaves the list empty.
		if(goal.getCurrent() != 0){
		
			switch (goal.getId()) {
			case 1:
				
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools());
				
				break;
			case 2:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools());

				break;
			case 3:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolsByType(GoalHelper.physicalGoalType));
				break;
			case 4:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolsByType(GoalHelper.mindControlGoalType));
				break;
			case 5:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolsByType(GoalHelper.shieldTargetCount));
				break;
			case 6:
				// Goal 6 lists a single tool, looked up by id in the secondary database.
				ArrayList<TaskProgress> launchTools = new ArrayList<TaskProgress>();
				launchTools.add(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolById(GoalHelper.launchGoalType));
				goals = buildItems(launchTools);
				
				break;	
			case 7:
				ArrayList<TaskProgress> dayTools = new ArrayList<TaskProgress>();
				dayTools.add(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolById(GoalHelper.dayGoalType));

				goals = buildItems(dayTools);
				break;	

			case 8:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools());
				break;		
				
			default:
				break;
			}
		}else{
			// A personal goal's saved record comes from the primary database and supplies a tool
			// id. That tool's entry is then read from the secondary database, which gives a
			// one-item list.
			ArrayList<TaskProgress> temp = new ArrayList<TaskProgress>();

			temp.add(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolById(DvaApplication.getInstance().getDatabase(getActivity()).loadUserGoal(goal).getToolId()));
			goals = buildItems(temp);
		}
		

		

		// Create list of items
		lastSection = 0;
		// Example: items with types 0, 2, 2, 3 come out as the type-0 item with no header, a
		// header and two type-2 items, then a header and the type-3 item.
		for (ToolState item : goals)
		{
			// If the tool type is different, add a header for separation.
			if (item.getToolType() != lastSection)
			{
				// A change of tool type opens a section with a header, followed by the item. Equal
				// tool types group only when adjacent.
				lastSection = item.getToolType();
				adapter.addHeader(item);
				adapter.addItem(item);
			}

			// Add the item to our list
			else
			{
				adapter.addItem(item);
			}
		}
	}
	
	@Override
	public boolean onNextClicked()
	{
		// Next and Cancel do nothing on this screen and return false.
		return false;
	}

	@Override
	public boolean onCancelClicked()
	{
		return false;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// showGoalProgress may replace this title for an untitled personal goal.
		setActionBarTitle(goal.getTitle());
		
		// The whole list is rebuilt on each resume, so the completion states read in buildItems
		// are current when the screen comes back.
		adapter = new ToolListAdapter2(getActivity(),goal);
		loadGoals();
		buttonContainer.setAdapter(adapter);		
		showGoalProgress();		
		buttonContainer.setSelectionAfterHeaderView();

		
	}
	

}
