/*
 * Builds a start/end date-and-time chooser: four text views show the start date, start time, end
 * date and end time, and tapping one highlights it and reveals the matching DatePicker or
 * TimePicker. Time changes are written into startCalendar or endCalendar, and picked values are
 * formatted into the text views and reported as strings to an optional DateTimeListener. Changing
 * the start time moves the end to fifteen minutes later and updates the end time picker to match.
 * Construction fills every text view with defaults, so a listener set afterwards receives all four
 * values at once.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.CalendarHelper;
import com.nordatec.dva.helpers.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerView extends RelativeLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    /**
     * Every callback receives the already formatted text of the matching text view, not a
     * Calendar.
     */
    public interface DateTimeListener {
        public void onStartDateChanged(String value);
        public void onStartTimeChanged(String value);
        public void onEndDateChanged(String value);
        public void onEndTimeChanged(String value);
    }

    private LinearLayout endContainer;
    private LinearLayout startContainer;
    private DatePicker startDatePicker;
    private TimePicker startTimePicker;
    private DatePicker endDatePicker;
    private TimePicker endTimePicker;
    private LinearLayout datePickerContainer;
    private LinearLayout endPickerContainer;
    private RelativeLayout dateContainer;
    private TextView startsLabel;
    private TextView endsLabel;

    private TextView startDateText;
    private TextView startTimeText;
    private TextView endDateText;
    private TextView endTimeText;
    private TextView subtitleText;
    private TextView titleText;

    private Context context;
    private DateTimeListener listener;

    /**
     * Hold the start and end moments; onTimeChanged writes the picked hour and minute into them
     * and the time texts are formatted from them.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private Calendar pickedCalendar;

    /**
     * The four selectable text views in a fixed order, filled by initTextViewList and used for
     * click wiring and highlighting.
     */
    private ArrayList<TextView> dateTextViews;

    public DateTimePickerView(Context context) {
        super(context);
        initView(context);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The first visibility applies to the start picker container, the second to the end one; the
     * given text view becomes the highlighted one.
     */
    private void showDatePanel(int startPickerVisibility, int endPickerVisibility, TextView activatedTextView) {
        setActivatedTextViewColor(activatedTextView);
        datePickerContainer.setVisibility(startPickerVisibility);
        endPickerContainer.setVisibility(endPickerVisibility);
    }

    /**
     * Shows the date or the time picker inside either the start or the end container, chosen by
     * isStartPicker, and highlights the text view.
     */
    private void showPicker(int datePickerVisible, int timePickerVisible, TextView activatedTextView, boolean isStartPicker) {
        if (isStartPicker) {
            startDatePicker.setVisibility(datePickerVisible);
            startTimePicker.setVisibility(timePickerVisible);
        } else {
            endDatePicker.setVisibility(datePickerVisible);
            endTimePicker.setVisibility(timePickerVisible);
        }

        setActivatedTextViewColor(activatedTextView);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.common_date_time_picker, this);

        endContainer = (LinearLayout) findViewById(R.id.end_container);
        startContainer = (LinearLayout) findViewById(R.id.start_container);
        startDatePicker = (DatePicker) findViewById(R.id.date_picker);
        startTimePicker = (TimePicker) findViewById(R.id.time_picker);
        endDatePicker = (DatePicker) findViewById(R.id.end_date_picker);
        endTimePicker = (TimePicker) findViewById(R.id.end_time_picker);
        datePickerContainer = (LinearLayout) findViewById(R.id.date_picker_container);
        endPickerContainer = (LinearLayout) findViewById(R.id.end_picker_container);
        dateContainer = (RelativeLayout) findViewById(R.id.date_container);
        startDateText = (TextView) findViewById(R.id.start_date_textview);
        startTimeText = (TextView) findViewById(R.id.start_time_textview);
        endDateText = (TextView) findViewById(R.id.end_date_textview);
        endTimeText = (TextView) findViewById(R.id.end_time_textview);
        startsLabel = (TextView) findViewById(R.id.starts_textview);
        endsLabel = (TextView) findViewById(R.id.ends_textview);
        subtitleText = (TextView) findViewById(R.id.txt_subtitle);
        titleText = (TextView) findViewById(R.id.txt_title);

        // Time pickers are wired here; the date pickers get this view as their listener through
        // init in initDefaults.
        endTimePicker.setOnTimeChangedListener(this);
        startTimePicker.setOnTimeChangedListener(this);

        // Must come after the lookups above, since initDefaults reads and writes the found views.
        initDefaults();
    }

    /**
     * Matches against the four text views; any other view hits no branch and nothing changes. For
     * example, tapping startTimeText shows the start container with its time picker and hides its
     * date picker.
     */
    private void selectTextView(TextView textView) {
        if (textView.equals(startDateText)) {
            showDatePanel(View.VISIBLE, View.GONE, textView);
            showPicker(View.VISIBLE, View.GONE, textView, true);
        } else if (textView.equals(startTimeText)) {
            showDatePanel(View.VISIBLE, View.GONE, textView);
            showPicker(View.GONE, View.VISIBLE, textView, true);
        } else if (textView.equals(endDateText)) {
            showDatePanel(View.GONE, View.VISIBLE, textView);
            showPicker(View.VISIBLE, View.GONE, textView, false);
        } else if (textView.equals(endTimeText)) {
            showDatePanel(View.GONE, View.VISIBLE, textView);
            showPicker(View.GONE, View.VISIBLE, textView, false);
        }
    }

    /**
     * Month is Calendar's zero-based month, passed to DateUtils.getMonthName; day and year print
     * as plain numbers separated by spaces.
     */
    private void setDateText(TextView textView, int day, int month, int year) {
        String dateText = String.format("%d %s %d", day, DateUtils.getMonthName(month), year);
        textView.setText(dateText);
    }

    /**
     * Callers pass Calendar.HOUR; the minute is zero-padded, so minute 5 prints as 05, and the
     * marker comes from getAmPm.
     */
    private void setTimeText(TextView textView, int hour, int minute, String amPm) {
        String dateText = String.format("%d:%02d %s", DateUtils.toHour12(hour), minute, amPm);
        textView.setText(dateText);
    }

    private void initDefaults () {
        initTextViewList();

        // The start date begins highlighted without going through setActivatedTextViewColor, so
        // the other three are not recolored here.
        startDateText.setTextColor(getResources().getColor(R.color.blue_start));

        // Only when no start calendar exists yet: the current hour and minute are formatted as H:M
        // and passed with 10 to DateUtils.buildCalendar, whose result becomes the start.
        if (startCalendar == null) {
            startCalendar = Calendar.getInstance();
            startCalendar = DateUtils.buildCalendar(String.format("%d:%d", startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE)), 10);
        }

        endCalendar = Calendar.getInstance();

        startDatePicker.init(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), this);
        // Both date pickers begin on the start date, and the end date text is copied from the
        // start picker, so start and end first show the same day.
        endDatePicker.init(startCalendar.get(Calendar.YEAR) ,startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), this);
        setDateText(startDateText, startCalendar.get(Calendar.DAY_OF_MONTH), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.YEAR));
        setDateText(endDateText, startDatePicker.getDayOfMonth(), startDatePicker.getMonth(), startDatePicker.getYear());

        setTimeText(startTimeText, startCalendar.get(Calendar.HOUR), startCalendar.get(Calendar.MINUTE), getAmPm(startCalendar));

        // The end time is built the same way from the start hour and minute, passing 15 instead of
        // 10.
        endCalendar = DateUtils.buildCalendar(String.format("%d:%d", startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE)), 15);
        setTimeText(endTimeText, endCalendar.get(Calendar.HOUR), endCalendar.get(Calendar.MINUTE), getAmPm(endCalendar));

        // Listeners are attached last, after dateTextViews is filled and the texts are set.
        attachClickListeners();
    }

    private void initTextViewList () {
        dateTextViews = new ArrayList<>();
        dateTextViews.add(startDateText);
        dateTextViews.add(startTimeText);
        dateTextViews.add(endDateText);
        dateTextViews.add(endTimeText);
    }

    private void attachClickListeners () {
        // Tapping a label toggles its container: if visible it is hidden with the highlight
        // unchanged, otherwise it opens and highlights the date text, while which of its pickers
        // shows stays as last set.
        startsLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerContainer.getVisibility() == View.VISIBLE) {
                    datePickerContainer.setVisibility(View.GONE);
                } else {
                    showDatePanel(View.VISIBLE, View.GONE, startDateText);
                }
            }
        });

        endsLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (endPickerContainer.getVisibility() == View.VISIBLE) {
                    endPickerContainer.setVisibility(View.GONE);
                } else {
                    showDatePanel(View.GONE, View.VISIBLE, endDateText);
                }
            }
        });

        // Each text view gets the same handler, which passes the tapped view to selectTextView.
        for (int i = 0; i < dateTextViews.size(); i ++) {
            dateTextViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView clickedTextView = (TextView) view;
                    selectTextView(clickedTextView);
                }
            });
        }
    }

    /**
     * Exactly one of the four text views gets the highlight color; if the argument is not one of
     * them, all four turn grey.
     */
    private void setActivatedTextViewColor (TextView textView) {
        for (int i = 0; i < dateTextViews.size(); i++) {
            if (dateTextViews.get(i).equals(textView)) {
                dateTextViews.get(i).setTextColor(getResources().getColor(R.color.blue_start));
            } else {
                dateTextViews.get(i).setTextColor(getResources().getColor(R.color.light_grey));
            }
        }
    }

    public String getAmPm (Calendar calendar) {
        String amPm = "PM";

        // Calendar.AM_PM is 0 for AM and 1 for PM.
        if (calendar.get(Calendar.AM_PM) == 0) {
            amPm = "AM";
        }

        return amPm;
    }

    /**
     * Shows only the start container with its picker panel and hides the end side; showEndPanel is
     * the mirror image.
     */
    public void showStartPanel () {
        endPickerContainer.setVisibility(View.GONE);
        datePickerContainer.setVisibility(View.VISIBLE);

        endContainer.setVisibility(View.GONE);
        startContainer.setVisibility(View.VISIBLE);
    }

    public void showEndPanel () {
        endPickerContainer.setVisibility(View.VISIBLE);
        datePickerContainer.setVisibility(View.GONE);

        endContainer.setVisibility(View.VISIBLE);
        startContainer.setVisibility(View.GONE);
    }

    /**
     * Called by both date pickers with Calendar's zero-based month. The end branch updates only
     * endDateText and the listener; endCalendar keeps its value.
     */
    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        pickedCalendar = Calendar.getInstance();

        if (datePicker.equals(endDatePicker)) {
            long timeInMillis = CalendarHelper.parseEventTime(startDateText.getText().toString(), startTimeText.getText().toString());
            pickedCalendar.setTime(new Date(timeInMillis));

            setDateText(endDateText, day, month, year);
            if (listener != null) listener.onEndDateChanged(endDateText.getText().toString());
        } else {
            // A fresh instance with the picked date and the current time of day replaces
            // startCalendar.
            startCalendar = Calendar.getInstance();
            startCalendar.set(year, month, day);
            setDateText(startDateText, day, month, year);
            if (listener != null) listener.onStartDateChanged(startDateText.getText().toString());
        }
    }

    /**
     * hour24 runs 0 to 23 and is stored as HOUR_OF_DAY, while the time texts are formatted from
     * Calendar.HOUR plus the AM/PM marker.
     */
    @Override
    public void onTimeChanged(TimePicker timePicker, int hour24, int minute) {
        // Each time picker writes into its own calendar, and its branch formats its text from it.
        Calendar calendar = timePicker.equals(endTimePicker) ? endCalendar : startCalendar;
        calendar.set(Calendar.HOUR_OF_DAY, hour24);
        calendar.set(Calendar.MINUTE, minute);

        pickedCalendar = Calendar.getInstance();

        if (timePicker.equals(endTimePicker)) {
            long timeInMillis = CalendarHelper.parseEventTime(startDateText.getText().toString(), startTimeText.getText().toString());
            pickedCalendar.setTime(new Date(timeInMillis));

            setTimeText(endTimeText, endCalendar.get(Calendar.HOUR), endCalendar.get(Calendar.MINUTE), getAmPm(endCalendar));
            if (listener != null) listener.onEndTimeChanged(endTimeText.getText().toString());
        } else {
            setTimeText(startTimeText, startCalendar.get(Calendar.HOUR), startCalendar.get(Calendar.MINUTE), getAmPm(startCalendar));
            if (listener != null) listener.onStartTimeChanged(startTimeText.getText().toString());

            // The end follows the start: a clone keeps the start's date, 15 minutes are added, and
            // the end picker and both date texts are refreshed. For example, a start at 23:50
            // gives an end at 00:05 on the next day.
            endCalendar = (Calendar) startCalendar.clone();
            endCalendar.add(Calendar.MINUTE, 15);
            setTimeText(endTimeText, endCalendar.get(Calendar.HOUR), endCalendar.get(Calendar.MINUTE), getAmPm(endCalendar));
            endTimePicker.setCurrentMinute(endCalendar.get(Calendar.MINUTE));
            endTimePicker.setCurrentHour(endCalendar.get(Calendar.HOUR_OF_DAY));
            setDateText(endDateText, endCalendar.get(Calendar.DAY_OF_MONTH), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.YEAR));
            setDateText(startDateText, startCalendar.get(Calendar.DAY_OF_MONTH), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.YEAR));

            // The end date text is shown only when the end falls on a different day of the year
            // from the start, as in the 23:50 example; INVISIBLE keeps its space in the layout.
            if (endCalendar.get(Calendar.DAY_OF_YEAR) != startCalendar.get(Calendar.DAY_OF_YEAR)) {
                endDateText.setVisibility(VISIBLE);
            } else {
                endDateText.setVisibility(INVISIBLE);
            }
        }
    }



    /**
     * Passing null clears the listener. A non-null listener is sent the current four texts at
     * once, in the order end time, end date, start date, start time.
     */
    public void setOnDateTimePickerListener(DateTimeListener endDateListener) {
        this.listener = endDateListener;
        if (this.listener != null) {
            this.listener.onEndTimeChanged(endTimeText.getText().toString());
            this.listener.onEndDateChanged(endDateText.getText().toString());
            this.listener.onStartDateChanged(startDateText.getText().toString());
            this.listener.onStartTimeChanged(startTimeText.getText().toString());
        }
    }
}
