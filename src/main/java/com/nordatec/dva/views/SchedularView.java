/*
 * Builds a form for scheduling a physical or social activity and turns the filled form into a
 * CalendarEvent handed to a CalendarEventFragment. A caller picks the mode with
 * showPhysicalActivity or showSocialActivity, which both bind the views, store the fragment
 * manager and listener, and show one of the two holders. Tapping the start, end, repeat or
 * activity-type rows opens one of the nested dialog fragments, and each dialog writes its choice
 * straight into the view's static text views. The schedule button checks the visible mode's fields
 * in order, parses the start and end strings into milliseconds and passes the event and the repeat
 * text to the listener. Because those text views, the Activity and the default dates are static,
 * the dialogs write into whichever view was bound last.
 */
package com.nordatec.dva.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.fragments.CalendarEventFragment;
import com.nordatec.dva.model.CalendarEvent;
import com.nordatec.dva.model.Reminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SchedularView extends RelativeLayout {

	private LinearLayout physicalHolder;
	private LinearLayout socialHolder;

	private CalendarEventFragment listener;

	/**
	 * Set by both show methods; ActivityPickerDialogFragment builds its adapter with it, so a show
	 * method must run before that dialog opens.
	 */
	private static Activity activity;
	private LinearLayout repeatHolder;
	private EditText socialTitleEdit;
	private EditText socialLocationEdit;

	/**
	 * Static so the static dialog fragments below can write into them; bindViews reassigns them,
	 * so they point at the view bound most recently.
	 */
	private static TextView endsText;
	private static TextView startsText;
	private TextView repeatTitleText;
	private static TextView repeatText;

	private LinearLayout endsLayout;
	private LinearLayout startsLayout;
	private static TextView activityTypeText;
	private LinearLayout activityTypeLayout;
	private FragmentManager fragmentManager;
	private Button scheduleButton;
	private TextView timeInfoText;
	/**
	 * Both hold the moment initDefaultDates last ran, in the same five-space date and time format
	 * that parseDateTime reads; the date-time dialog's Cancel writes one of them into the start or
	 * end field.
	 */
	private static String defaultStartDate;
	private static String defaultEndDate;
	private Context context;
	private ArrayList<Reminder> items = new ArrayList<Reminder>();

	public SchedularView(Context context) {
		super(context);
		inflateLayout(context);

	}

	public SchedularView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public SchedularView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);

	}

	/**
	 * Views are only inflated here; they are not looked up until bindViews runs.
	 */
	private void inflateLayout(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_schedular, this);

	}

	/**
	 * Day, full month name and year in the default locale; DateTimeDialogFragment seeds its
	 * pending start and end dates with it.
	 */
	public static String getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
		return sdf.format(cal.getTime());

	}
	
	/**
	 * 12-hour clock with an AM/PM marker; together with getCurrentDate it forms the two halves of
	 * the string parseDateTime expects.
	 */
	public static String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		return sdf.format(cal.getTime());

	}
	/**
	 * Reads strings shaped as date, five spaces, time, as written by the date-time dialog and
	 * initDefaultDates, and returns epoch milliseconds in the default time zone; a string of any
	 * other shape throws ParseException to the caller.
	 */
	public long parseDateTime(String str) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy     hh:mm aa");
		SimpleDateFormat dbsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
		Date temp = sdf.parse(str);
		return temp.getTime();} catch (ParseException e) {
			throw e;
		}
	}

	/**
	 * Looks up the child views and wires the click handlers; the handlers read fragmentManager and
	 * listener when clicked, not now, so the show methods may assign those after calling this.
	 * Ends by stamping the default dates with the current time.
	 */
	public void bindViews() {
		physicalHolder = (LinearLayout) findViewById(R.id.holder_scheduler_physical);
		socialHolder = (LinearLayout) findViewById(R.id.holder_scheduler_social);
		repeatHolder = (LinearLayout) findViewById(R.id.holder_scheduler_repeatation);
		socialTitleEdit = (EditText) findViewById(R.id.edt_social_title);
		socialLocationEdit = (EditText) findViewById(R.id.edt_social_location);
		endsText = (TextView) findViewById(R.id.txt_ends);
		startsText = (TextView) findViewById(R.id.txt_starts);
		endsLayout = (LinearLayout) findViewById(R.id.layout_ends);
		startsLayout = (LinearLayout) findViewById(R.id.layout_starts);
		activityTypeLayout = (LinearLayout) findViewById(R.id.layout_pa_type);
		timeInfoText = (TextView) findViewById(R.id.txt_sch_time_info);
		repeatTitleText = (TextView) findViewById(R.id.title_repeat);
		startsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DateTimeDialogFragment(true).show(fragmentManager,
						DateTimeDialogFragment.class.getSimpleName());
			}
		});
		endsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DateTimeDialogFragment(false).show(fragmentManager,
						DateTimeDialogFragment.class.getSimpleName());

			}
		});
		repeatText = (TextView) findViewById(R.id.txt_repeatation);
		repeatHolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new RepeatDialogFragment().show(fragmentManager,
						RepeatDialogFragment.class.getSimpleName());

			}
		});
		scheduleButton = (Button) findViewById(R.id.btn_schedule);
		activityTypeText = (TextView) findViewById(R.id.txt_pa_type);
		activityTypeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new ActivityPickerDialogFragment().show(fragmentManager,
						ActivityPickerDialogFragment.class.getSimpleName());

			}
		});
		scheduleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					try{
						
						
					
					// The visible holder decides the mode: showPhysicalActivity makes the physical
					// one visible, showSocialActivity hides it.
					if (physicalHolder.getVisibility() == View.VISIBLE) {

						// Checks stop at the first empty field, which gets a toast, and no event
						// is built; the order is type, start, end, repeat.
						if (activityTypeText.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify the name of the activity",
									Toast.LENGTH_LONG).show();
						else if (startsText.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify activity start date and time",
									Toast.LENGTH_LONG).show();
						else if (endsText.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify activity end date and time",
									Toast.LENGTH_LONG).show();
						else if (repeatText.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify the activity repeatation",
									Toast.LENGTH_LONG).show();
						else 
						{
							try{
							// A string that does not match the five-space pattern throws here, is
							// rethrown, and ends in the outer catch where it is only logged.
							long startTime = parseDateTime(startsText.getText().toString());
							long endTime = parseDateTime(endsText.getText().toString());
							String eventTilte = activityTypeText.getText().toString();
							// The physical title gets a prefix, the description is the bare type
							// name, and the location is empty.
							CalendarEvent calendarEvent = new CalendarEvent("Physical Activity : "+eventTilte, eventTilte, startTime, endTime, "");
							// With no listener the form passes validation but no event is created.
							if(listener!=null)
							
							listener.createEvent(calendarEvent, getContext(), TimeZone.getDefault(), repeatText.getText().toString());
							}
							catch(Exception e)
							{
								throw e;
							}
						}
					} else {
						// Social mode also requires a location, checked right after the title.
						if (socialTitleEdit.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify the name of the activity",
									Toast.LENGTH_LONG).show();
						else if (socialLocationEdit.getText().toString()
								.isEmpty())
							Toast.makeText(getContext(),
									"Please specify the activity location",
									Toast.LENGTH_LONG).show();
						else if (startsText.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify activity start date and time",
									Toast.LENGTH_LONG).show();
						else if (endsText.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify activity end date and time",
									Toast.LENGTH_LONG).show();
						else if (repeatText.getText().toString().isEmpty())
							Toast.makeText(getContext(),
									"Please specify the activity repeatation",
									Toast.LENGTH_LONG).show();
						else 
							{
							long startTime = parseDateTime(startsText.getText().toString());
							long endTime = parseDateTime(endsText.getText().toString());
							String eventTilte = socialTitleEdit.getText().toString();
							String eventLocation = socialLocationEdit.getText().toString();
							// The title serves as both title and description; the location comes
							// from its own field.
							CalendarEvent calendarEvent = new CalendarEvent(eventTilte, eventTilte, startTime, endTime, eventLocation);
							if(listener!=null)
							listener.createEvent(calendarEvent, getContext(), TimeZone.getDefault(), repeatText.getText().toString());
						}
					}
					
					} catch (Exception e) {
						// Any failure while building the event, such as a parse error, is only
						// logged under this tag and the user sees no message.
						Log.e("ERROR : ", e.toString());
					}
			}

		
		});
		
		initDefaultDates();
	}

	/**
	 * Also loads the saved activity types from the database into items before switching to the
	 * physical holder.
	 */
	public void showPhysicalActivity(Activity a, FragmentManager fragmentManager, CalendarEventFragment listener) {
		bindViews();
		this.fragmentManager = fragmentManager;
		this.listener = listener;
		SchedularView.activity = a;
		items = DvaApplication.getInstance().getDatabase(getContext())
				.getActivityTypes();

		physicalHolder.setVisibility(View.VISIBLE);
		socialHolder.setVisibility(View.GONE);

		// sch_time_info and sch_repeat_info take the mode name as their argument;
		// showSocialActivity fills the same strings with the social name.
		timeInfoText.setText(getResources().getString(R.string.sch_time_info,
				getResources().getString(R.string.sch_physical_activity)));
		repeatTitleText.setText(getResources().getString(
				R.string.sch_repeat_info,
				getResources().getString(R.string.sch_physical_activity)));

	}

	/**
	 * Start and end defaults get the same instant, so cancelling either date dialog writes the
	 * time of the last bind.
	 */
	public void initDefaultDates() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy     hh:mm aa");
		if (cal != null) {

			defaultStartDate = sdf.format(cal.getTime());
			defaultEndDate = sdf.format(cal.getTime());
		}
	}

	/**
	 * Same setup as showPhysicalActivity but without loading activity types, and with the holders'
	 * visibility reversed.
	 */
	public void showSocialActivity(Activity a, FragmentManager fragmentManager, CalendarEventFragment l) {
		this.fragmentManager = fragmentManager;
		this.listener = l;
		SchedularView.activity = a;
		bindViews();
		physicalHolder.setVisibility(View.GONE);
		socialHolder.setVisibility(View.VISIBLE);

		this.timeInfoText.setText(getResources().getString(
				R.string.sch_time_info,
				getResources().getString(R.string.sch_social_activity)));
		repeatTitleText.setText(getResources().getString(
				R.string.sch_repeat_info,
				getResources().getString(R.string.sch_social_activity)));

	}

	/**
	 * Offers the sch_repeat strings and writes the tapped one into the shared repeatText.
	 */
	public static class RepeatDialogFragment extends DialogFragment {

		String[] options;
		/**
		 * options is assigned in onCreateDialog before the list can be shown, so which indexes the
		 * same array the list displays.
		 */
		DialogInterface.OnClickListener optionClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				repeatText.setText(options[which]);
				dialog.dismiss();
			}
		};

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					getActivity());
			builder.setTitle("Please Select");
			builder.setPositiveButton("Cancel", new CancelClickListener());
			options = getContext().getResources()
					.getStringArray(R.array.sch_repeat);
			// Item 0 appears checked, but repeatText changes only when an item is tapped.
			builder.setSingleChoiceItems(options, 0, optionClickListener);

			return builder.create();
		}

		class CancelClickListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		}
	}

	/**
	 * Collects a date and time from a DateTimePickerView for either the start or the end field and
	 * writes them on Set.
	 */
	public static class DateTimeDialogFragment extends DialogFragment implements DateTimePickerView.DateTimeListener {
		private boolean isStart = false;
		/**
		 * Pending values start at the time the fragment is created, so pressing Set without
		 * touching the picker writes that moment.
		 */
		private String startDate = SchedularView.getCurrentDate();
		private String endDate = SchedularView.getCurrentDate();
		private String startTime = SchedularView.getCurrentTime();
		private String endTime = SchedularView.getCurrentTime();

		

		/**
		 * Leaves isStart false unless the arguments say otherwise, so an instance made this way
		 * edits the end field, and a re-created one the field it edited before.
		 */
		public DateTimeDialogFragment(){
			
		}
		/**
		 * isStart is also put in the arguments bundle because the framework re-creates fragments
		 * through the no-argument constructor; onCreateDialog reads it back from there.
		 */
		public DateTimeDialogFragment(boolean isStart) {
			super();

			this.isStart = isStart;
			Bundle args = new Bundle();
			args.putBoolean("IsStart", isStart);
			setArguments(args);

		}

		@SuppressLint("InflateParams")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Missing arguments mean false, so the dialog then edits the end field.
			isStart = getArguments() != null && getArguments().getBoolean("IsStart");
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					getContext());
			DateTimePickerView dtPickerView = new DateTimePickerView(getContext());
			dtPickerView.setOnDateTimePickerListener(this);
			if (isStart) 
				dtPickerView.showStartPanel();
			else 
				dtPickerView.showEndPanel();
			builder.setView(dtPickerView);
			builder.setMessage(isStart == true ? "Set Start Date" : "Set End Date")
					.setPositiveButton("Set", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isStart) {

								// Date and time are joined by five spaces to match the pattern
								// parseDateTime reads.
								startsText.setText(startDate + "     " + startTime);
							} else {

								endsText.setText(endDate + "     " + endTime);
							}

						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel does not keep the previous text: it writes the default
							// stamped by the last initDefaultDates call.
							if (isStart)
								startsText.setText(defaultStartDate);
							else
								endsText.setText(defaultEndDate);
							getDialog().cancel();

						}
					});

			return builder.create();

		}

		@Override
		public void onStartDateChanged(String newStartDate) {
			startDate =  newStartDate;
			endDate =  newStartDate;
		}
		@Override
		public void onStartTimeChanged(String newStartTime) {
			startTime =  newStartTime;
		}

		@Override
		public void onEndDateChanged(String newDate) {
			endDate = newDate;
			
		}
		@Override
		public void onEndTimeChanged(String newTime) {
			endTime = newTime;
		}

	}

	/**
	 * Lists built-in physical activity types followed by user-saved ones, lets the user add or
	 * delete saved ones, and writes the chosen title into activityTypeText.
	 */
	public static class ActivityPickerDialogFragment extends DialogFragment {
		private ArrayList<Reminder> savedItems;
		private ArrayList<Reminder> defaultItems;
		private EditText newActivityEdit;
		private ActivityTypeAdapter adapter;
		ListView listView;
		private View contentView;
		private ArrayList<Reminder> displayedItems = new ArrayList<Reminder>();

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			defaultItems = DvaApplication.getInstance()
					.getSecondaryDatabase(getActivity()).getPhysicalActivityTypes();
			savedItems = DvaApplication.getInstance().getDatabase(getActivity())
					.getActivityTypes();
			// Rebuilt on each dialog creation: defaults from the secondary database first, then
			// saved types, so saved rows come after the defaults.
			displayedItems.clear();
			displayedItems.addAll(defaultItems);
			if (savedItems != null && !savedItems.isEmpty())
				displayedItems.addAll(savedItems);

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					getActivity());

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.layout_footer_add_activity, null, false);
			// The adapter keeps displayedItems itself rather than a copy, so its deletions and the
			// item-click lookup below work on one list.
			adapter = new ActivityTypeAdapter(activity,
					displayedItems);
			listView = (ListView) contentView.findViewById(R.id.lst_activities);
			listView.setAdapter(adapter);
			newActivityEdit = (EditText) contentView.findViewById(R.id.edt_new_activity);
			contentView.findViewById(R.id.btn_add_act).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Saves the typed text, reloads the saved types and rebuilds the list
							// in the same order, then scrolls to the last row and clears the
							// input.
							String temp = newActivityEdit.getText().toString();
							DvaApplication.getInstance()
									.getDatabase(getContext()).addActivityType(temp);
							savedItems = DvaApplication.getInstance()
									.getDatabase(getActivity()).getActivityTypes();
							displayedItems.clear();
							displayedItems.addAll(defaultItems);
							displayedItems.addAll(savedItems);
							adapter.setItems(displayedItems);
							listView.setSelection(listView.getCount() - 1);
							newActivityEdit.setText("");
						}
					});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// position indexes displayedItems, which the adapter shares, so rows removed
					// through the delete icon keep the indexes aligned.
					activityTypeText.setText(displayedItems.get(position)
							.getTitle());
					dismiss();
				}
			});
			builder.setView(contentView);
			builder.setTitle("Please Select");

			builder.setNegativeButton("Cancel", new DefaultClickListener());
			return builder.create();
		}

		class DefaultClickListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel picks the first listed type, which is the first default whenever defaults
				// exist.
				activityTypeText.setText(displayedItems.get(0).getTitle());
				dialog.dismiss();
			}
		}
	}

	/**
	 * Backs the picker's ListView; the list passed in is kept by reference and changed in place on
	 * delete.
	 */
	public static class ActivityTypeAdapter extends BaseAdapter {

		private List<Reminder> items;
		private Context context;

		public ActivityTypeAdapter(Context context,
				ArrayList<Reminder> items) {
			super();
			this.items = items;
			this.context = context;
		}

		public Reminder getItemAt(int index) {
			return items.get(index);
		}

		public void setItems(ArrayList<Reminder> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Row ids are the Reminder ids, not positions.
			return items.get(arg0).getId();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Recycled rows keep their inflated children; only new rows are inflated.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.layout_phy_act_type_item, null);
			}
			Reminder currentItem = getItemAt(position);
			TextView activityText = (TextView) view
					.findViewById(R.id.txt_activity);
			ImageView deleteView = (ImageView) view
					.findViewById(R.id.img_delete);
			if (currentItem != null) {
				// the tag carries the row position for the delete handler
				deleteView.setTag(position + "");
				activityText.setText(currentItem.getTitle());
				// The delete icon is hidden for enabled items and shown for the rest.
				deleteView.setVisibility(currentItem.isEnabled() ? View.INVISIBLE
						: View.VISIBLE);
				deleteView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The tag is rewritten on each bind, so a recycled row deletes the
							// item at its current position. The database row is removed by id
							// first, then the list entry, then the list refreshes; an error before
							// the removal leaves the list unchanged and is only printed.
							int viewPosition = Integer.parseInt(v.getTag()
									.toString());
							DvaApplication.getInstance().getDatabase(context).deleteActivityType(
									items.get(viewPosition).getId());
							items.remove(viewPosition);
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
			return view;
		}

	}

}
