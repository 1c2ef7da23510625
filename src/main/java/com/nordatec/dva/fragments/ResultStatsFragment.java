/*
 * Shows the screen reached after a tool is finished. It reads the tool id, tool name and result
 * type from its arguments, then shows an HrmStatsView, an optional rating bar and the goals
 * reached so far. It also offers rows to favourite the tool, schedule it, restart it or move on to
 * the next tool. createContentView builds the views, loads the goals once and moves the static
 * selection in ToolsListFragment forward. onViewCreated sets the result view's visibility and
 * wires the click listeners, and onResume rebuilds the goal rows. Most actions log an event
 * through DvaApplication before they read or write the database it returns.
 */
package com.nordatec.dva.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.DateFormatter;
import com.nordatec.dva.helpers.FragmentFactory;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.PersonalGoal;
import com.nordatec.dva.model.Progress;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.views.HrmStatsView;
import com.nordatec.dva.views.ItemInfo;

import java.util.ArrayList;

public class ResultStatsFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout beginToolHolder, nextToolHolder;
	private RelativeLayout favouritesHolder;
	private RelativeLayout scheduleLaterHolder;
	private RelativeLayout restartToolHolder;
	private CheckBox favouriteCheckBox;
	private LinearLayout goalsContainer;
	private TextView favouriteText, nextToolText;
	/**
	 * Favourite state read from the database in onViewCreated to set up the checkbox and its
	 * label. Later toggles read the database again instead of this field.
	 */
	private boolean favourite;
	private ViewGroup resultContainer;
	private HrmStatsView resultView;
	private RatingBar ratingBar;
	private LinearLayout ratingView;
	/**
	 * Stays null until loadCompletedGoals fills it. After that it is kept, and the tag on each
	 * goal row indexes into it.
	 */
	private ArrayList<Goal> goals = null;
	private int toolId;
	/**
	 * Set at the end of createContentView and used by CustomGoalFragment and by the secondary
	 * database lookup in showCompletedGoals.
	 */
	private Context context;
	private String toolName;
	/**
	 * Chooses what onViewCreated does with resultView. A value above zero is passed to
	 * getCommencedTool, -1 hides the view, and any other value shows it without a model.
	 */
	private int resultType;

	public ResultStatsFragment() {
	}

	/**
	 * The result type is stored under finishedToolIdKey, and createContentView reads it back from
	 * that same key.
	 */
	public static ResultStatsFragment newInstance(int toolId, String toolName,
			int resultType) {
		ResultStatsFragment fragment = new ResultStatsFragment();

		Bundle args = new Bundle();
		args.putInt(BundleKeys.toolIdKey, toolId);
		args.putString(BundleKeys.toolNameKey, toolName);
		args.putInt(BundleKeys.finishedToolIdKey, resultType);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View contentView = inflater.inflate(R.layout.fragment_result_stats,
				container, false);

		// Falls back to an empty name when the argument is missing.
		toolName = getArguments().getString(BundleKeys.toolNameKey, "");
		setActionBarTitle(toolName);
		toolId = getArguments().getInt(BundleKeys.toolIdKey);
		// Must come after toolId is read, because collectGoals is queried with it.
		loadCompletedGoals();
		resultType = getArguments().getInt(BundleKeys.finishedToolIdKey);

		resultContainer = (FrameLayout) contentView
				.findViewById(R.id.view_result);
		resultView = new HrmStatsView(getActivity());
		resultContainer.addView(resultView);

		favouriteCheckBox = (CheckBox) contentView
				.findViewById(R.id.chk_fav);
		favouriteText = (TextView) contentView.findViewById(R.id.txt_fav);
		goalsContainer = (LinearLayout) contentView
		.findViewById(R.id.goals_container);
		nextToolHolder = (RelativeLayout) contentView
				.findViewById(R.id.holder_next_tool);
		nextToolText = (TextView) contentView
				.findViewById(R.id.txt_next_tool);
		
		ratingBar = (RatingBar) contentView
				.findViewById(R.id.rate_the_tool);
		ratingView = (LinearLayout) contentView.findViewById(R.id.rating_view);

		// The rating view is only made visible for milestone tools; otherwise it keeps its layout
		// visibility.
		if (DvaApplication.getInstance().getDatabase(getActivity())
				.isToolMilestone(toolId)) {
			ratingView.setVisibility(View.VISIBLE);

			// The saved rating is applied before the listener is attached, so setting it here does
			// not log an event or write it back.
			ratingBar
					.setRating(DvaApplication.getInstance()
							.getDatabase(getActivity()).getToolRating(toolId));

			ratingBar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {

							// Runs on every change, whether or not fromUser is set, and saves the
							// new rating straight to the database.
							DvaApplication.getInstance().trackEvent(
									getActivity(),
									"Rating - " + rating,
									"Tool Complete",
									toolName);

							DvaApplication
									.getInstance()
									.getDatabase(getActivity())
									.updateToolRating(toolId,
											rating);
						}
					});
		}

		// Remember the previous next tool before it is recomputed
		TaskProgress current = ToolsListFragment.selectedItem;

		// Recomputes the shared ToolsListFragment.selectedItem. Anything that needs the previous value has to
		// read it before this call.
		ToolsListFragment.markSelectedCompleted();
		// Returns whether a next tool exists and moves ToolsListFragment.selectedItem to it.
		boolean hasNextTool = ToolsListFragment.selectNextItem(true);

		// If the new selection equals the one held before completion, it moves forward once more,
		// so the next-tool row does not offer the same item again.
		if (current != null && ToolsListFragment.selectedItem != null)
			if (current.equals(ToolsListFragment.selectedItem)) {
				hasNextTool = ToolsListFragment.selectNextItem(true);
			}

		if (ToolsListFragment.selectedItem != null) {
			nextToolText.setText(ToolsListFragment.selectedItem.getToolName());	
		} 

		// With no next tool the row is hidden, but its text may still hold an earlier name.
		if (!hasNextTool) {
			nextToolHolder.setVisibility(View.GONE);
		} 

		context = getActivity();

		return contentView;
	}

	/**
	 * Only does work while goals is null, so later calls keep the first list. GoalHelper.goals is
	 * initialised on first use, and toolId must already be set.
	 */
	public void loadCompletedGoals() {

		if (goals == null) {
			if (GoalHelper.goals == null) {
				GoalHelper.initGoals(getActivity());
			}
			goals = GoalHelper.collectGoals(getActivity().getApplicationContext(), toolId);

			Log.e("FINISHED GOALS", "You just completed " + goals.size() + " goals");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing first stops items from an earlier menu staying next to the done menu.
		menu.clear();
		inflater.inflate(R.menu.actionbar_done, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// For example, a resultType of 5 loads the commenced tool record 5 into the view, a value
		// of -1 hides the view, and 0 shows it with no model.
		if (resultType > 0) {
			ItemInfo info = DvaApplication.getInstance().getDatabase(getActivity())
					.getCommencedTool(resultType);
			resultView.setVisibility(View.VISIBLE);
			resultView.setModel(info);	
		} else if (resultType == -1) {
			resultView.setVisibility(View.GONE);
		} else {
			resultView.setVisibility(View.VISIBLE);
		}

		favouritesHolder = (RelativeLayout) view
				.findViewById(R.id.holder_favourites);
		favouritesHolder.setOnClickListener(this);

		scheduleLaterHolder = (RelativeLayout) view
				.findViewById(R.id.holder_schedule_later);
		
		restartToolHolder = (RelativeLayout) view
				.findViewById(R.id.holder_restart_tool);
		restartToolHolder.setOnClickListener(this);
		
		beginToolHolder = (RelativeLayout) view
				.findViewById(R.id.holder_begin_tool);
		beginToolHolder.setOnClickListener(this);
		
		// The favourite state is read from the database each time the view is created.
		favourite = DvaApplication.getInstance().getDatabase(getActivity())
				.isFavourite(toolId);

		favouriteCheckBox.setChecked(favourite);
		favouriteText
				.setText(favourite ? R.string.end_del_favourites
						: R.string.end_add_favourites);

		// Uses whatever ToolsListFragment.selectedItem holds at click time, then finishes this
		// activity.
		nextToolHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((BaseActivity) getActivity()).startSubMainActivity(
						ToolsListFragment.selectedItem, ToolsListFragment.performanceMenu);
				if (ToolsListFragment.selectedItem != null) {
					DvaApplication.getInstance().trackEvent(getActivity(), "Next Tool",
							"Tool Complete", ToolsListFragment.selectedItem.getToolName() + "");	
				}
				getActivity().finish();
			}
		}); 

		// Tool ids 7, 8 and 9 never show the schedule row. For other tools it is shown only when
		// ToolsListFragment.performanceMenu is set.
		if (toolId == 7 || toolId == 8 || toolId == 9) {
			scheduleLaterHolder.setVisibility(View.GONE);
		} else {
			if (ToolsListFragment.performanceMenu) {
				scheduleLaterHolder.setVisibility(View.VISIBLE);
			} else {
				scheduleLaterHolder.setVisibility(View.GONE);
			}
		}

		scheduleLaterHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DvaApplication.getInstance().trackEvent(getActivity(), "Set Custom Goal",
						"Tool Complete", toolName);
				// Passes both the stored context and the current activity to CustomGoalFragment.
				showFragment(new CustomGoalFragment(toolId,
						toolName.toString(), context, getActivity()), true);
			}
		});

		favouritesHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state is the inverse of what the database holds now, so repeated taps
				// keep toggling correctly.
				boolean isFav = !DvaApplication.getInstance()
						.getDatabase(getActivity()).isFavourite(toolId);

				DvaApplication.getInstance().trackEvent(getActivity(),
						"Favourite - " + isFav, "Tool Complete", toolName);

				favouriteCheckBox.setChecked(isFav);

				if (isFav) {
					// A new favourite record carries only the tool id and name.
					Progress c = new Progress();
					c.setToolId(toolId);
					c.setToolName(toolName);

					DvaApplication
							.getInstance()
							.getDatabase(getActivity())
							.addFavourite(c);
				} else {
					DvaApplication.getInstance().getDatabase(getActivity())
							.removeFavourite(toolId);
				}
				favouriteText
						.setText(isFav ? R.string.end_del_favourites
								: R.string.end_add_favourites);
			}

		});

	}

	/**
	 * Shows one row per goal that is at least half done, replacing the rows of an earlier call.
	 */
	@SuppressLint("NewApi")
	public void showCompletedGoals() {
		// Clears rows from an earlier call, because onResume runs this each time the screen
		// returns.
		goalsContainer.removeAllViews();

		for (int x = 0; x < goals.size(); x++) {
			// For example, target 3 and max 5 give 60, so that goal is listed, while target 2 and
			// max 5 give 40, so it is skipped. Because the division is done in doubles, a max of 0
			// with a positive target gives Infinity and the goal is listed, while 0 over 0 gives
			// NaN and fails the test.
			double percent = ((double) goals.get(x).getTarget() / (double) goals
					.get(x).getMax()) * 100.0;

			// Only goals that are at least half done are listed
			if (percent >= 50) {

				RelativeLayout convertView = (RelativeLayout) LayoutInflater
						.from(getActivity()).inflate(
								R.layout.view_completed_goals_cell, null);

				TextView title = (TextView) convertView
						.findViewById(R.id.txt_title);
				TextView subtitle = (TextView) convertView
						.findViewById(R.id.txt_subtitle);
				ProgressBar p = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				ProgressBar goalIcon = (ProgressBar) convertView
						.findViewById(R.id.goal_icon);

				title.setText(goals.get(x).getTitle());

				// An untitled goal with current 0 is treated as a PersonalGoal. Its title is built
				// from its id and the tool name looked up in the secondary database.
				if (goals.get(x).getTitle().isEmpty()
						|| goals.get(x).getTitle().equals("")) {
					if(goals.get(x).getCurrent() == 0){
						PersonalGoal custom = (PersonalGoal) goals.get(x);
						title.setText("Personal Goal #" + custom.getId() + ": " + DvaApplication.getInstance().getSecondaryDatabase
								(context).getToolById(custom.getToolId()).getToolName());	
					}
				}

				goalIcon.setBackground(getResources().getDrawable(
						goals.get(x).getRingDrawable()));

				p.setMax(goals.get(x).getMax());
				p.setProgress(goals.get(x).getTarget());

				// A progress of 0 shows the truncated percentage, for example 3 of 5 becomes "60%
				// Complete". Any other progress shows that the goal is complete. The percent sign
				// is passed as an argument so that the format string holds no literal one.
				if (goals.get(x).getProgress() == 0) {
					subtitle.setText(String.format(
							"%d%s Complete",
							(int) (((double) goals.get(x).getTarget() / (double) goals
									.get(x).getMax()) * 100), "%"));
				} else {
					subtitle.setText("Goal Complete!");
				}
				// The tag holds the goal's index in goals, so the click handler can find the goal
				// again.
				convertView.setTag(x);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DvaApplication.getInstance().trackEvent(getActivity(), "My Goals",
								"Tool Complete", toolName);

						showFragment(new GoalDetailReadOnlyFragment(goals
								.get((Integer) v.getTag())), true);
					}
				});

				goalsContainer.addView(convertView);
			}
		}
	}
	
	@Override
	public boolean onNextClicked() {

		return false;
	}

	@Override
	public boolean onCancelClicked() {

		// Sets result code 10001 before finishing the activity. Returning true reports the cancel
		// as handled.
		DvaApplication.getInstance().trackEvent(getActivity(), "Close",
				"Tool Complete", toolName);

		getActivity().setResult(10001);
		getActivity().finish();
		return true;
	}

	@Override
	public void onClick(View view) {
		// Only the schedule and restart ids are handled here; clicks on any other id do nothing.
		switch (view.getId()) {
		
		case R.id.holder_schedule_later:
			DvaApplication.getInstance().trackEvent(getActivity(), "Schedule later",
					"Tool Complete", toolName);
			showFragment(ToolSchedulerFragment.newInstance(toolId, toolName),
					false);
			break;
		case R.id.holder_restart_tool:
			// Tool ids below 4 go to HrmIntroOneFragment when the device has a camera and flash.
			// Without them, a toast is shown and the tool is started directly.
			if (toolId < 4) {
				if (DateFormatter.hasCameraAndFlash(getActivity())) {
					showFragment(HrmIntroOneFragment.newInstance(toolId,
							toolName), false);
				} else {
					Toast.makeText(getActivity(), 
							"You do not have Camera/Flash so you wont be able to monitor your Heart Rate.", Toast.LENGTH_LONG).show();
					// A new tool record is started with -1 and the tool's section id. The returned
					// id is stored as the current tool id before the tool's fragment is shown.
					long mEventId = DvaApplication.getInstance()
							.getDatabase(getActivity())
							.startTool(toolId, toolName,
									-1, ToolsListFragment.getSectionId(toolId, getActivity()));
					
					DvaApplication.getInstance()
							.getPreferences(getActivity())
							.setCurrentToolId(mEventId);
					showFragment(FragmentFactory.createFragment(toolId,
							toolName, getActivity(), true), true);
				}
				
			} else if (toolId == 9) {
				showFragment(HealthySleepFragment.newInstance(toolId,
						toolName), true);
			} else if (toolId == 7) {
				showFragment(
						CalendarEventFragment.newInstance(toolId, toolName,
								getActivity()), true);
			} else if (toolId == 8) {
				showFragment(
						CalendarEventFragment.newInstance(toolId, toolName,
								getActivity()), true);
			} else {
				// Outside the performance menu, a RateMeFragment is shown. Inside it, the tool is
				// started directly, as in the camera-less branch.
				if (!ToolsListFragment.performanceMenu) {
					showFragment(
							RateMeFragment.newInstance(toolId,
									toolName, true), true);

				} else {
					long mEventId = DvaApplication
							.getInstance()
							.getDatabase(getActivity())
							.startTool(toolId, toolName,
									-1, ToolsListFragment.getSectionId(toolId, getActivity()));
					
					DvaApplication.getInstance()
							.getPreferences(getActivity())
							.setCurrentToolId(mEventId);
					showFragment(FragmentFactory.createFragment(toolId,
							toolName, getActivity(), true), true);
				}
			}
			break;
		}	
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs after the views exist and goals have been loaded, so the goal rows reflect the
		// current state on every return.
		showCompletedGoals();
	}
}
