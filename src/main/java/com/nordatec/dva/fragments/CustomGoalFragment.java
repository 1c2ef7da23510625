package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.CalendarHelper;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.CalendarEvent;
import com.nordatec.dva.model.PersonalGoal;
import com.nordatec.dva.views.SchedularInProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Screen for building a personal goal. It stores the goal and, unless the reminder is "never",
 * writes it to a calendar as a recurring event. Several fields are static so that
 * saveEventToAccount and AccountPickerDialog can reach them, and each new instance overwrites
 * them.
 */
public class CustomGoalFragment extends BaseFragment implements
		TimePickerDialog.OnTimeSetListener, SchedularInProgressView.ProgressCallback {
	private LinearLayout durationRow, useRow, reminderRow, timeRow;
	private TextView goalNameView, durationView, useView, reminderView,
			timeView;
	private Button scheduleButton;
	private static SchedularInProgressView scheduleView;
	private static ViewFlipper scheduleFlipper;
	private static int toolId;
	private static String goalName;
	private static String frequency;
	/**
	 * Context to the activity this view is in
	 */
	private Context context;
	private static android.support.v4.app.FragmentActivity hostActivity;

	/**
	 * Constructor for the custom goals fragment
	 * 
	 * @param toolId
	 *            - the id of the tool that the goal is for
	 * @param goalName
	 *            - the name of the goal
	 * @param context
	 *            - the context of the activity this fragment is in
	 */
	public CustomGoalFragment(int toolId, String goalName, Context context,
			android.support.v4.app.FragmentActivity activity) {
		CustomGoalFragment.toolId = toolId;
		CustomGoalFragment.goalName = goalName;
		this.context = context;
		hostActivity = activity;
	}

	/**
	 * function to set text of view
	 * 
	 * @param view
	 *            to set test of
	 * @param text
	 *            text to set to the view
	 */
	private void setViewText(TextView view, String text) {
		view.setText(text);
	}

	/**
	 * Write the calendar event to Calendar
	 * 
	 * @param event
	 *            - the Event object to write
	 * @param account
	 *            - the calendar account to write to
	 */
	public static void saveEventToAccount(CalendarEvent event, String account) {
		// The reminder choice is turned into a calendar recurrence rule. Any text containing "day"
		// becomes DAILY, and anything not matched falls back to WEEKLY. saveGoal must set
		// frequency before this runs, and the mapped value then replaces it.
		if (frequency.toLowerCase().contains("day")) {
			frequency = "DAILY";
		} else if (frequency.equalsIgnoreCase("Fortnightly")) {
			frequency = "WEEKLY;INTERVAL=2";
		} else if (frequency.equalsIgnoreCase("Monthly")) {
			frequency = "MONTHLY";
		} else {
			frequency = "WEEKLY";
		}
		// If the write succeeds, the progress view runs. If it fails, the flipper goes back to the
		// form and a toast is shown.
		if(CalendarHelper.scheduleEventWithAttendee(hostActivity, toolId,
				goalName, event.getDescription(), event.getTitle(), event.getStartTime(),
				event.getEndTime(), event.getLocation(), frequency, account)){
		scheduleView.startProgress(hostActivity);
		}else{
			resetSchedule();
			Toast.makeText(hostActivity, "Calendar event cancelled/failed.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Function to show the choice dialog from the list of options received
	 * 
	 * @param title
	 *            - the title of the dialog
	 * @param options
	 *            - the items to show in a list
	 * @param values
	 *            - the values assoc. with the items
	 * @param target
	 *            - the TextView that uses these values
	 */
	private void showChoiceDialog(String title, final String[] options,
			final String[] values, final TextView target) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(title);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// The view shows the label, and its tag holds the value at the same index. options
				// and values must therefore be the same length.
				setViewText(target, options[position]);
				target.setTag(values[position]);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Function to initiate the time picker dialog
	 */
	private void showTimePicker() {
		// Opens at 9:00 in 12-hour mode.
		TimePickerDialog dialog = new TimePickerDialog(this.context, this, 9,
				0, false);
		dialog.setTitle(getResources().getString(R.string.custom_time_text));
		dialog.show();
	}

	/**
	 * Saves the goal to the DB and schedules it in the calendar
	 */
	private void saveGoal() {
		PersonalGoal goal = new PersonalGoal(0, goalNameView.getText()
				.toString(), goalName, 0, 0, R.drawable.goal_personal_ring);
		DvaApplication.getInstance().trackEvent(getActivity(), "Create", "Custom Goals", goalNameView.getText().toString());
		
		// The tag must be an integer string; parseInt throws on anything else. It is set together
		// with the text in showChoiceDialog, so the button's non-empty check ensures it exists.
		goal.setLevel(Integer.parseInt(useView.getTag().toString())); // target
																		// use
		goal.setCurrentPoints(0);
		goal.setMaxPointsPerDay(0);
		goal.setMaxPointsPerInstance(0);
		goal.setToolId(toolId);

		frequency = reminderView.getTag().toString();
		String durationType = durationView.getTag().toString();
		Calendar time = (Calendar) this.timeView.getTag();
		// The text picks weeks or months, and the tag is the count. Text containing "week" with
		// tag "4" ends the goal four weeks after the picked time.
		goal = scheduleGoal(frequency,
				durationView.getText().toString(), durationType,
				time, goal, this.context);
		
		Log.e("USER GOAL", goal.getTitle()+" "+goal.getLevel()+" "+goal.getStartDate()+" "+goal.getToolId());
		// This runs after scheduleGoal, which may already have started the calendar write or
		// replaced the fragment.
		Log.e("USER GOAL", "status: "+ DvaApplication.getInstance().getDatabase(this.context).addUserGoal(goal));
	}

	/**
	 * Function to reset the scheduling
	 */
	private static void resetSchedule() {
		// Child 0 is the form and child 1 is the progress screen.
		scheduleFlipper.setDisplayedChild(0);
		scheduleView.resetProgress();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group) {
		group.removeAllViews();
		final View view = inflater.inflate(R.layout.view_goal_schedular, group,
				false);

		// set the titlebar here
		this.setActionBarTitle(goalName);

		this.goalNameView = (TextView) view.findViewById(R.id.txt_goal_name);
		this.goalNameView.setText("Personal Goal : " + goalName);

		this.durationView = (TextView) view.findViewById(R.id.txt_duration);
		this.durationRow = (LinearLayout) view.findViewById(R.id.lnr_duration);
		scheduleView = (SchedularInProgressView) view
				.findViewById(R.id.schedularInProgressView1);
		scheduleView.setCallback(this);
		scheduleFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
		this.durationRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] options = getResources().getStringArray(
						R.array.custom_duration_array);
				String[] values = getResources().getStringArray(
						R.array.custom_duration_array_values);
				showChoiceDialog(
						getResources().getString(R.string.custom_duration), options,
						values, durationView);
			}
		});

		this.useView = (TextView) view.findViewById(R.id.txt_use);
		this.useRow = (LinearLayout) view.findViewById(R.id.lnr_use);
		this.useRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] options = getResources().getStringArray(
						R.array.custom_use_array);
				String[] values = getResources().getStringArray(
						R.array.custom_use_array_values);
				showChoiceDialog(
						getResources().getString(R.string.custom_target_use), options,
						values, useView);
			}
		});

		this.reminderView = (TextView) view.findViewById(R.id.txt_reminder);
		this.reminderRow = (LinearLayout) view.findViewById(R.id.lnr_reminder);
		this.reminderRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] options = getResources().getStringArray(
						R.array.custom_reminder_array);
				String[] values = getResources().getStringArray(
						R.array.custom_reminder_array);
				showChoiceDialog(
						getResources().getString(R.string.custom_reminder_text), options,
						values, reminderView);
			}
		});

		this.timeView = (TextView) view.findViewById(R.id.txt_time);
		this.timeRow = (LinearLayout) view.findViewById(R.id.lnr_time);
		this.timeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});

		this.scheduleButton = (Button) view.findViewById(R.id.btn_schedule);
		this.scheduleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields must show text before saving, because each tag is set alongside
				// its text.
				if (reminderView.getText().length() == 0
						|| timeView.getText().length() == 0
						|| useView.getText().length() == 0
						|| durationView.getText().length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("Please fill out all required fields");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
				} else {
					saveGoal();
				}
			}
		});
		return view;
	}

	/**
	 * Function to take care of the goal schedule process
	 * @param frequency - the frequency the new goal will be assigned.
	 * @param durationText - duration description, checked for weeks or months
	 * @param duration - number of weeks or months the goal will be assigned
	 * @param goalTime - start time of the goal
	 * @param goal - PersonalGoal object
	 * @param context - Context in which this function being called.
	 * @return the PersonalGoal object
	 */
	public PersonalGoal scheduleGoal(String frequency, String durationText,
			String duration, Calendar goalTime, PersonalGoal goal,
			Context context) {
		long startTime;
		long endTime;
		boolean calendar = true;
		goal.setStartDate(GoalHelper.formatTimestamp(goalTime));
		Log.e("START", "start: " + goalTime.getTimeInMillis());
		startTime = goalTime.getTimeInMillis();
		// add following duration for end time
		if (durationText.toLowerCase().contains("week")) {
			// goalTime is changed in place, so from here on it is the end time. A start of 1 March
			// 10:00 plus 2 months gives 1 May 10:00. Text with neither word leaves the end equal
			// to the start.
			goalTime.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(duration));
		} else if (durationText.toLowerCase().contains("month")) {
			goalTime.add(Calendar.MONTH, Integer.parseInt(duration));
		}
		Log.e("END", "end: " + goalTime.getTimeInMillis());
		endTime = goalTime.getTimeInMillis();
		goal.setEndDate(GoalHelper.formatTimestamp(goalTime));

		// "never" skips the calendar, shows the toast and replaces the fragment at once. Otherwise
		// the progress screen shows while an account is chosen.
		if (!frequency.toLowerCase().contains("never")) {
			CalendarEvent event = new CalendarEvent("", goal.getTitle(),
					startTime, endTime, "");
			// flip to progress screen
			scheduleFlipper.setDisplayedChild(1);
			this.pickCalendarAccount(event, context, goalTime.getTimeZone());

		} else {
			calendar = false;
		}
		if (!calendar) {
			Toast.makeText(getActivity(), "Goal created!", Toast.LENGTH_LONG)
					.show();
			onProgressComplete();
		}
		return goal;
	}

	@Override
	public void onProgressComplete() {
		replaceFragment(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.none_actionbar, menu);
	}

	@Override
	public boolean onNextClicked() {
		return false;
	}

	@Override
	public boolean onCancelClicked() {
		return false;
	}

	/**
	 * Function to display an account picker dialog if user has one or more
	 * accounts. Or save the event to the only account associated with the
	 * device.
	 * 
	 * @param event
	 *            to save to the calendar
	 * @param context
	 *            - overall context of the activity
	 * @param timezone
	 *            - time zone of the event
	 */
	public void pickCalendarAccount(CalendarEvent event, Context context, TimeZone timezone) {
		// Get the accounts if any
		String[] accounts = CalendarHelper.getAccountEmails(getActivity());
		// With no account a toast is shown. With more than one account a picker opens, and
		// otherwise the event goes to the first account.
		if (accounts != null && accounts.length > 0) {
			if (accounts.length > 1) {
				// show picker
				AccountPickerDialog dialog = new AccountPickerDialog(event, accounts);
				dialog.show(getFragmentManager(), AccountPickerDialog.class.getSimpleName());
			} else {
				// save to the only account
				CustomGoalFragment.saveEventToAccount(event, accounts[0]);
			}
		} else {
			Toast.makeText(getActivity(), "No accounts attached to calendar.",
					Toast.LENGTH_LONG).show();
			onCancelClicked();
			resetSchedule();
		}
	}

	/**
	 * Keeps the accounts and the event in static fields so the listener can read them. The dialog
	 * is not cancelable, so an account must be picked.
	 */
	public static class AccountPickerDialog extends DialogFragment {
		private static  String[] accountNames;
		private static CalendarEvent pendingEvent;

		/** Re-created after a rotation, the dialog reads the static fields again. */
		public AccountPickerDialog() {
		}

		/**
		 * Constructor for account picker dialog fragment
		 */
		public AccountPickerDialog(CalendarEvent event, String[] accounts) {
			accountNames = accounts;
			pendingEvent = event;
		}

		DialogInterface.OnClickListener accountListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				// Saving happens only on a tap. Item 0 is pre-checked but not saved until it is
				// tapped.
				saveEventToAccount(pendingEvent, accountNames[index]);
				dialog.dismiss();
			}
		};

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Please Select Account");
			builder.setCancelable(false);
			builder.setSingleChoiceItems(accountNames, 0, accountListener);

			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * Uses today's date with the picked hour and minute, and keeps the Calendar in the tag. "HH:mm
	 * aa" prints a 24-hour hour with a marker, so 14:30 shows as "14:30 PM".
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm aa");
		this.timeView.setText(formatter.format(calendar.getTime()));
		this.timeView.setTag(calendar);
	}
}
