package com.nordatec.dva.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.adapters.ToolListAdapter2;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.PersonalGoal;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.model.ToolState;

import java.util.ArrayList;

/**
 * Shows one goal's ring, percentage and the tasks that count toward it. Tapping a task opens it.
 */
@SuppressLint("NewApi") public class GoalDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	
	TextView descriptionText;
	TextView percentageText;
	ListView buttonContainer;
	ProgressBar currentGoalBar;
	ProgressBar currentGoalProgress;
	private ToolListAdapter2 adapter;
	Goal goal;
	protected LayoutInflater inflater;
	protected ArrayList<ToolState> goals;
	/**
	 * Tool type of the last item that got a header. It starts at 0, so a first item whose type is 0
	 * gets no header. Each load starts it at 0 again.
	 */
	private int lastSection = 0;

	public GoalDetailFragment(){
	}

	/**
	 * The goal is kept in a field and in the arguments, so a re-created screen reads it back. Only
	 * this constructor and setGoal set it.
	 */
	public GoalDetailFragment(Goal value){
		goal = value;
		Bundle args = new Bundle();
		args.putSerializable("Goal", value);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
			// The tool type goes to the item, and loadGoals uses the types to split the list into
			// sections.
			state.setToolType(values.get(i).getToolType());

			state.setTypeName(values.get(i).getRating().label);
			state.setToolId(values.get(i).getToolId());
			state.setToolName(values.get(i).getToolName());
			// Completion is looked up in the primary database by tool id, while the entries come from
			// the secondary one.
			state.setCompleted(DvaApplication.getInstance().getDatabase(getActivity()).hasFinishedTool(values.get(i).getToolId()));
			items.add(state);
		}

		return items;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		View view;
		
		// Clears whatever the container held. The layout is inflated unattached because the caller
		// adds the returned view.
		container.removeAllViews();
		view = inflater.inflate(R.layout.fragment_goal_detail, container, false);
		this.inflater = inflater;
		return view;
	}
	
	public void showGoalProgress()
	{
		
		// A goal whose current is 0 is a personal goal, and the cast relies on that. Its level
		// becomes the max before any percentage below is computed.
		if(goal.getCurrent() == 0){
			PersonalGoal mine = (PersonalGoal)goal;
			goal.setMax(mine.getLevel());
		}
		
		// An untitled personal goal is titled by its id, so id 3 gives "Personal Goal #3".
		if((goal.getTitle().isEmpty()||goal.getTitle().equals("")) && goal.getCurrent() ==0){
			PersonalGoal temp = (PersonalGoal)goal;
		
			setActionBarTitle("Personal Goal #"+temp.getId());
		}

		// The percentage is target divided by max, scaled to 100 and truncated. Target 1 with max
		// 3 gives 33.
		percentageText.setText(getString(R.string.goal_percentage_completed,(int)(((double)goal.getTarget()/(double)goal.getMax())*100)));
		
		if(goal.getCurrent() ==0){
			// This reads the first loaded item, so loadGoals must run before this method. For a
			// personal goal it always loads exactly one item.
			descriptionText.setText(String.format("%s \n \n %s", goals.get(0).getToolName(), goal.getSubtitle()));
		}else{
			descriptionText.setText(goal.getSubtitle());
		}
		currentGoalBar.setBackground(getResources().getDrawable(goal.getRingDrawable()));
		Log.e("PERCENT",((double)goal.getTarget()/(double)goal.getMax())+" 100");

		currentGoalProgress.setIndeterminate(false);
		// Uses the same truncated value as the label, so the ring and the text agree.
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
		
		
		// The adapter must exist before loadGoals, which fills it with headers and items.
		adapter = new ToolListAdapter2(getActivity(),goal);
		loadGoals();

		buttonContainer.setAdapter(adapter);
				
		showGoalProgress();
		
		buttonContainer.setSelectionAfterHeaderView();

		buttonContainer.setOnItemClickListener(this);

		
	}
	
	public void setGoal(Goal value){
		goal= value;
		getArguments().putSerializable("Goal", value);
		// Calling onResume rebuilds the adapter, the list and the header for the new goal at once.
		onResume();
	}
	
	public void loadGoals()
	{
		goals = new ArrayList<ToolState>();
		
		// Other goals pick their progress rows by goal id. An id with no case leaves the list
		// empty.
		if(goal.getCurrent() != 0){
		
			switch (goal.getId()) {
			case 1:
				
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools());
				
				break;
			case 2:
				ArrayList<TaskProgress> launchTools = new ArrayList<TaskProgress>();
				// Only one row applies here. It is wrapped in a list so buildItems can take it.
				launchTools.add(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolById(GoalHelper.launchGoalType));
				goals = buildItems(launchTools);
				break;
			case 3:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolsByType(GoalHelper.physicalGoalType));
				break;
			case 4:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools());
				break;
			case 5:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolsByType(GoalHelper.mindControlGoalType));
				break;
			case 6:
				goals = buildItems(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools());
				break;	
			case 7:
				ArrayList<TaskProgress> dayTools = new ArrayList<TaskProgress>();
				dayTools.add(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolById(GoalHelper.dayGoalType));

				goals = buildItems(dayTools);
				break;	
				
			default:
				break;
			}
		}else{
			ArrayList<TaskProgress> temp = new ArrayList<TaskProgress>();

			// For a personal goal, its stored tool index picks the single progress row.
			temp.add(DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolById(DvaApplication.getInstance().getDatabase(getActivity()).loadUserGoal(goal).getToolId()));
			goals = buildItems(temp);
		}
		

		

		// Create list of items
		lastSection = 0;
		for (ToolState item : goals)
		{
			// If the tool type is different, add a header for separation.
			if (item.getToolType() != lastSection)
			{
				// A change of tool type starts a new section: its header goes in, then the item
				// itself. Only adjacent items with equal tool types share a section.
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
		return false;
	}

	@Override
	public boolean onCancelClicked()
	{
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		
		// The position counts header rows too, so the entry is read through the adapter before its
		// index picks the progress row.
		TaskProgress state =DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getToolById(adapter.getEntry(position).getToolId());
		
		// The host activity must be a BaseActivity.
		BaseActivity base = (BaseActivity) getActivity();
		base.startSubMainActivity(state,false);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setActionBarTitle(goal.getTitle());
		
		// A fresh adapter each time keeps a reload from appending to the previous rows.
		adapter = new ToolListAdapter2(getActivity(),goal);
		loadGoals();
		buttonContainer.setAdapter(adapter);		
		showGoalProgress();		
		buttonContainer.setSelectionAfterHeaderView();
		
		buttonContainer.setOnItemClickListener(this);
		
	}
	

}
