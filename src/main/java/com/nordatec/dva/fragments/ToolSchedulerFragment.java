/*
 * Lets the user pick a start and end date and time, then adds a calendar event for the tool. The
 * DateTimePickerView reports text through four change callbacks into static strings. The schedule
 * button parses those strings, checks that the start is not after the end, swaps the date area for
 * a progress bar and picks a calendar account, using AccountChooserDialogFragment when there are
 * several. addCalendarEvent then schedules the event and starts ScheduleProgressThread, which
 * animates the bar and ends in finishScheduling. finishScheduling may clear the stored current
 * tool id and then swaps to the parent fragment. Views, times, the host activity and the parent
 * fragment are static so the dialog and the thread can reach them; each new instance or view
 * overwrites them.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.CalendarHelper;
import com.nordatec.dva.views.DateTimePickerView;
import com.nordatec.dva.views.ItemInfo;

public class ToolSchedulerFragment extends BaseFragment implements DateTimePickerView.DateTimeListener
{
	private DateTimePickerView dateTimePicker;
	private static RelativeLayout scheduleButton;
	private static TextView titleView, subtitleView;
	private static long startMillis, endMillis;
	private static ProgressBar progressBar;
	private static android.support.v4.app.FragmentActivity hostActivity;
	private static BaseFragment parentFragment;
	private static String toolName;
	private static int toolId;
	private static String dateText = "", timeText = "", endDateText = "", endTimeText = "";
	private RelativeLayout dateContainer;

	public ToolSchedulerFragment()
	{
	}

	public static ToolSchedulerFragment newInstance(int toolId, String toolName)
	{
		ToolSchedulerFragment fragment = new ToolSchedulerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKeys.toolIdKey, toolId);
		bundle.putString(BundleKeys.toolNameKey, toolName);
		fragment.setArguments(bundle);
		// parentFragment always points at the most recently built instance, and launchProgress
		// later swaps to it.
		parentFragment = fragment;
		return fragment;
	}

	private static void launchProgress(android.support.v4.app.FragmentActivity activity, BaseFragment parent)
	{
		// The host activity is cast to BaseActivity, so this only works when the screen is hosted
		// by one.
		swapFragment((BaseActivity) activity, parent);

	}

	private void initViews()
	{
		hostActivity = getActivity();
		bindScheduleButton();
	}

	private void bindScheduleButton()
	{
		scheduleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				scheduleEvent();
			}
		});
	}

	private void scheduleEvent()
	{
		startMillis = CalendarHelper.parseEventTime(dateText, timeText);
		endMillis = CalendarHelper.parseEventTime(endDateText, endTimeText);
		// Equal times pass, so an event whose start equals its end is still scheduled. A start
		// after the end only shows the date error toast and leaves the form as it was.
		if (startMillis <= endMillis)
		{
			dateContainer.removeAllViews();
			// The picker views are removed first, and the progress layout is then inflated into
			// the emptied dateContainer. The progress bar found there is kept in a static field so
			// the thread can update it.
			progressBar = (ProgressBar) View.inflate(getActivity(), R.layout.scheduling_progress_view, dateContainer).findViewById(R.id.progressBar);
			progressBar.setProgress(0);
			dateContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
			scheduleButton.setVisibility(View.GONE);
			subtitleView.setVisibility(View.GONE);
			titleView.setText(getResources().getString(R.string.schedule_progress_title));
			String[] accounts = CalendarHelper.getAccountEmails(getActivity());
			// With exactly one account, that account is used at once. With two or more, the
			// dialog's click calls addCalendarEvent itself. With none or null, a toast shows and
			// the close path runs.
			if (accounts != null && accounts.length >= 1)
			{
				if (accounts.length > 1)
				{
					new AccountChooserDialogFragment(accounts).show(getFragmentManager(), AccountChooserDialogFragment.class
							.getSimpleName());
				}
				else
				{
					addCalendarEvent(accounts[0]);
				}
			}
			else
			{
				Toast.makeText(getActivity(), "No accounts attached to calendar.", Toast.LENGTH_LONG).show();
				// This reuses the close action, which hands this fragment to replaceFragment.
				this.onCancelClicked();
			}
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.date_error_message), Toast.LENGTH_LONG).show();
		}
	}

	private static void finishScheduling()
	{
		// The stored id is reset to -1 only when it is not negative, a commenced tool exists for
		// it and that tool's id is positive; otherwise it stays as it is. In every case the screen
		// then swaps to parentFragment.
		long currentToolId = DvaApplication.getInstance().getPreferences(hostActivity).getCurrentToolId();
		if (currentToolId >= 0)
		{
			ItemInfo tool = DvaApplication
					.getInstance()
					.getDatabase(hostActivity).getCommencedToolByLongId(currentToolId);
			if (tool != null)
			{
				if (tool.getId() > 0)
				{
					DvaApplication.getInstance().getPreferences(hostActivity).setCurrentToolId(-1L);
				}
			}
		}
		Log.e("Current toolID : ", currentToolId + "");
		launchProgress(hostActivity, parentFragment);
	}

	public static void addCalendarEvent(String accountName)
	{
		// The progress animation starts only when scheduleEvent returns true. On false, a toast
		// shows and the bar stays at 0.
		if (CalendarHelper.scheduleEvent(hostActivity, toolId, toolName, "Time to do " + toolName, "High-Res " + toolName, startMillis, endMillis, "", accountName))
		{
			new ScheduleProgressThread("schedule").start();
		}
		else
		{
			Toast.makeText(hostActivity, "Calendar event cancelled/failed.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(R.layout.tool_scheduler_view, container, false);
		// toolName and toolId are static, so addCalendarEvent and the thread read the values from
		// the most recently created view.
		toolName = getArguments().getString(BundleKeys.toolNameKey, "");
		toolId = getArguments().getInt(BundleKeys.toolIdKey);
		setActionBarTitle(toolName);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.actionbar_close, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		scheduleButton = (RelativeLayout) view.findViewById(R.id.btn_schedule);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		subtitleView = (TextView) view.findViewById(R.id.txt_subtitle);
		titleView.setText(R.string.schedule_title);
		subtitleView.setText(R.string.schedule_subtitle);
		dateTimePicker = (DateTimePickerView) view.findViewById(R.id.dateTimePickerView1);
		dateTimePicker.setOnDateTimePickerListener(this);
		dateContainer = (RelativeLayout) view.findViewById(R.id.date_container);
		// initViews must run after scheduleButton is found, because bindScheduleButton attaches
		// the click listener to it.
		initViews();
	}

	@Override
	public boolean onNextClicked()
	{
		return false;
	}

	@Override
	public boolean onCancelClicked()
	{
		this.replaceFragment(this);
		return true;
	}

	@Override
	public void onStartDateChanged(String dateText)
	{
		ToolSchedulerFragment.dateText = dateText;
		// Setting the start date also sets the end date, so the end date follows the start until
		// onEndDateChanged gives it its own value. The two times are not linked this way.
		ToolSchedulerFragment.endDateText = dateText;
	}

	@Override
	public void onStartTimeChanged(String timeText2)
	{
		ToolSchedulerFragment.timeText = timeText2;
	}

	@Override
	public void onEndDateChanged(String dateText)
	{
		ToolSchedulerFragment.endDateText = dateText;
	}

	@Override
	public void onEndTimeChanged(String timeText)
	{
		ToolSchedulerFragment.endTimeText = timeText;
	}

	// Fills the progress bar in ten steps, then shows success and finishes scheduling
	static class ScheduleProgressThread extends Thread
	{

		Thread thread;
		String calendarName;
		int progress = 1;

		ScheduleProgressThread(String calendarName)
		{
			this.calendarName = calendarName;
		}

		public void run()
		{
			// The loop makes ten passes of 300 ms each, about 3 seconds in all, and each pass
			// posts a bar update of progress*10 as progress counts from 1 to 10.
			while (progress <= 10)
			{
				try
				{
					Thread.sleep(300);
					hostActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Log.e("PROG", "updating progress to " + progress * 10);
							progressBar.setProgress(progress * 10);
						}
					});
				}
				catch (InterruptedException e)
				{
					// An interrupt only prints the trace. The loop still increments and continues,
					// so an interrupt does not end the animation early.
					e.printStackTrace();
				}
				progress++;
			}
			// After the loop, a final UI runnable shows the success title, switches the bar's
			// drawables and sets the bar to 100.
			hostActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					titleView.setText(hostActivity.getResources().getString(R.string.schedule_success_title));
					progressBar.setProgressDrawable(hostActivity.getResources().getDrawable(R.drawable.green_circular_progress_bar));
					progressBar.setBackgroundResource(R.drawable.success_circle_shape);
					progressBar.setProgress(100);
					// Checked on the UI thread, after the updates posted before it have run.
					if (progressBar.getProgress() >= 100)
					{
						finishScheduling();
					}
				}
			});
		}

		public void start()
		{
			// This overridden start never starts this object as a thread itself. It wraps the
			// object in a new Thread named calendarName, and only once, because a second call
			// finds thread already set.
			if (thread == null)
			{
				thread = new Thread(this, calendarName);
				thread.start();
			}
		}
	}

	public static class AccountChooserDialogFragment extends android.support.v4.app.DialogFragment
	{
		private String[] accounts;

		public AccountChooserDialogFragment()
		{
		}

		/**
		 * The accounts are held in a field and in the arguments, so a re-created dialog reads them
		 * back.
		 */
		public AccountChooserDialogFragment(String[] accounts)
		{
			this.accounts = accounts;
			Bundle args = new Bundle();
			args.putStringArray("Accounts", accounts);
			setArguments(args);
		}

		/**
		 * Picking a row schedules on that account immediately and closes the dialog; there is no
		 * separate confirm button.
		 */
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the index of the chosen row in accounts.
				addCalendarEvent(accounts[which]);
				dialog.dismiss();
			}
		};

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// The accounts are read from the arguments so that a dialog re-created through the
			// empty constructor still has the list.
			accounts = getArguments().getStringArray("Accounts");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Please Select Account");
			builder.setCancelable(false);
			// Row 0 starts out checked, but nothing is scheduled until a row is clicked.
			builder.setSingleChoiceItems(accounts, 0, clickListener);
			return builder.create();
		}
	}
}
