/*
 * Shows a scheduling form where the user picks a start time and a duration, then hands the
 * schedule to a fragment callback and flips to a progress view. populate must run first: it stores
 * the activity, fragment manager and callback, binds the child views via bindViews, fills the
 * title from the model and resets to the form page. The picked time is kept in the hour and minute
 * fields. The duration dialog writes its label and value into the static durationText field, which
 * is how the static nested fragment reaches the view. showProgress then runs the progress ring in
 * SchedularInProgressView.
 */
package com.nordatec.dva.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.nordatec.dva.R;
import com.nordatec.dva.fragments.HealthySleepFragment;
import com.nordatec.dva.helpers.HealthySleepTool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HealthySleepSchedularView extends RelativeLayout {

    // Context
    private Context contextHolder;

    // Fragment Manager
    private FragmentManager fragmentManager;

    // Healthy Sleep Fragment(Callback for Schedule)
    private HealthySleepFragment scheduleCallback;

    // Holders
    private LinearLayout socialHolder, repeatationHolder, durationHolder;

    // Views
    private TextView startsText, repeatationText;
    /**
     * The nested dialog fragment is static and has no reference to this view, so it writes the
     * chosen duration through this field; it holds whichever label bindViews last assigned.
     */
    private static TextView durationText;
    private EditText titleInput;
    private Button scheduleButton;
    private SchedularInProgressView progressView;
    private ViewFlipper flipper;

    /**
     * The chosen start time in 24-hour form, written by the picker listener; both stay 0 until a
     * time is picked.
     */
    private int hour, minute;

    private String currentDateTime;
    private Activity activity;

    public HealthySleepSchedularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    public HealthySleepSchedularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public HealthySleepSchedularView(Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * Child views are inflated here but not looked up; that happens in bindViews.
     */
    private void inflateLayout(Context context) {
        this.contextHolder = context;
        LayoutInflater inflator = LayoutInflater.from(context);
        inflator.inflate(R.layout.view_healthy_sleep_schedular, this);
    }

    /**
     * Shows flipper child 0, which is the form, shows the schedule button again and clears the
     * progress ring.
     */
    private void resetView() {
        flipper.setDisplayedChild(0);
        scheduleButton.setVisibility(View.VISIBLE);
        progressView.resetProgress();
    }

    /**
     * Must run before any method that touches child views; populate calls it.
     */
    public void bindViews() {
        socialHolder = (LinearLayout) findViewById(R.id.holder_scheduler_social);
        flipper = (ViewFlipper) findViewById(R.id.view_flipper);
        progressView = (SchedularInProgressView) findViewById(R.id.schedularInProgressView1);
        repeatationHolder = (LinearLayout) findViewById(R.id.holder_scheduler_repeatation);
        repeatationText = (TextView) findViewById(R.id.txt_repeatation);

        titleInput = (EditText) findViewById(R.id.edt_social_title);

        durationHolder = (LinearLayout) findViewById(R.id.holder_scheduler_duration);
        titleInput = (EditText) findViewById(R.id.edt_social_title);

        startsText = (TextView) findViewById(R.id.txt_starts);
        startsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        durationText = (TextView) findViewById(R.id.txt_duration);
        durationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the fragment manager given to populate.
                DurationDialogFragment contribDialogFrag = new DurationDialogFragment();
                contribDialogFrag.show(fragmentManager, DurationDialogFragment.class.getSimpleName());
            }
        });

        scheduleButton = (Button) findViewById(R.id.btn_schedule);
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Scheduling goes ahead only once the starts label holds text, and only the
                    // time picker fills that label.
                    String startDate = startsText.getText().toString();
                    if (startDate != null && !startDate.isEmpty()) {
                        // Builds today's date at the picked hour and minute, keeping the current
                        // seconds and milliseconds; a pick of 22:30 gives today at 22:30 plus the
                        // current seconds.
                        Date date = new Date();
                        date.setHours(hour);

                        date.setMinutes(minute);
                        String title = titleInput.getText().toString();
                        if (scheduleCallback != null) {
                            // The duration tag is set by the dialog's choice listener; if it is
                            // still null, toString throws, the catch below logs it and the flipper
                            // stays on the form.
                            scheduleCallback.scheduleEvents(title, date.getTime(), durationText.getText().toString(), durationText.getTag().toString(), getContext(), TimeZone.getDefault(), repeatationText.getText().toString());
                            // This only shows the progress page; the ring is animated by
                            // showProgress.
                            flipper.setDisplayedChild(1);   // For Progress Bar
                            progressView.resetProgress();
                        }
                    }
                } catch (Exception e) {
                    Log.e("ERROR : ", e.toString());
                }
            }
        });
        // Set Current Date
        setCurrentDateTime();

    }

    /**
     * Links the Activity, Fragment Manager, HealthySleepTool Model Object and schedule callback,
     * then binds and resets the views.
     */
    public void populate(Activity activity, FragmentManager fragmentManager, HealthySleepTool model, HealthySleepFragment fragment) {
        this.fragmentManager = fragmentManager;
        this.scheduleCallback = fragment;
        this.activity = activity;

        // Bind the Views
        bindViews();

        // Make Social Holder to Visible
        socialHolder.setVisibility(View.VISIBLE);

        // Set Text
        titleInput.setText(model.getActionLabel());

        // Reset the Views
        resetView();
    }

    /**
     * Progress updates are posted to the activity stored by populate, so populate must have run
     * before this.
     */
    public void showProgress() {
        scheduleButton.setVisibility(View.GONE);
        progressView.startProgress(activity);
    }

    // Helper Methods
    public void setCurrentDateTime() {
        // Set Date and Time
        Calendar c = Calendar.getInstance();

        // Formats the moment of the call as day, full month name and year, then a 12-hour time
        // with an AM/PM marker, in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy     hh:mm aa");
        if (c != null)
            currentDateTime = dateFormat.format(c.getTime());
    }

    public void showTimePicker() {

        Calendar mcurrentTime = Calendar.getInstance();
        // These locals shadow the fields. They only open the picker at the current time, and the
        // false argument gives it an AM/PM selector.
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                HealthySleepSchedularView.this.hour = selectedHour;
                HealthySleepSchedularView.this.minute = selectedMinute;

                // Only the label becomes 12-hour; the fields keep the 24-hour values. For 14:05
                // the label reads "2:5 pm", with unpadded minutes, and hour 12 stays 12 with pm.
                String am = "am";
                if (selectedHour >= 12) {
                    if (selectedHour > 12) {
                        selectedHour = selectedHour - 12;
                    }
                    am = "pm";
                }
                startsText.setText(selectedHour + ":" + selectedMinute + " " + am);
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        return dateFormat.format(c.getTime());
    }

    public String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
        return dateFormat.format(c.getTime());
    }

    // Inner Classes
    public static class DurationDialogFragment extends DialogFragment {

        /**
         * Labels shown in the dialog; filled in onCreateDialog and read by index in the choice
         * listener.
         */
        String[] durationOptions;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Please Select");
            // This button only dismisses and records nothing.
            builder.setPositiveButton("Cancel", new DismissClickListener());
            durationOptions = getContext().getResources().getStringArray(R.array.custom_duration_array);
            // Item 0 is preselected, but nothing is recorded until an item is tapped.
            builder.setSingleChoiceItems(durationOptions, 0, choiceListener);
            return builder.create();
        }

        class DismissClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value array is matched to the label array by position. Tapping index which
                // shows that label and stores the value at the same index as the tag, so both
                // arrays must share one order.
                String[] data = getActivity().getResources().getStringArray(R.array.custom_duration_array_values);
                durationText.setTag(data[which]);
                durationText.setText(durationOptions[which]);
                dialog.dismiss();
            }
        };

    }

    /**
     * progressView is assigned in bindViews, so call this only after populate.
     */
    public void setCallBack(SchedularInProgressView.ProgressCallback callback) {
        progressView.setCallback(callback);
    }
}
