/*
 * Steps the user through sleep-habit questions numbered 1 to 8, each taken from HealthySleepTool
 * by step number. A ViewFlipper shows child 0 for the question, child 1 for the follow-up to a
 * "No" answer and child 2 for the scheduler view. Yes and Next move to the next question. The
 * schedule button opens the scheduler, which is handed this fragment. scheduleEvents builds a
 * calendar event and rule and saves it directly or through AccountPickerDialog; after a successful
 * save, the scheduler's progress completion also advances. Past step 8 the completed tool is
 * recorded with the open time and the results screen is shown.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.CalendarHelper;
import com.nordatec.dva.helpers.HealthySleepTool;
import com.nordatec.dva.model.CalendarEvent;
import com.nordatec.dva.views.HealthySleepSchedularView;
import com.nordatec.dva.views.QuestionsNegativeAnswerView;
import com.nordatec.dva.views.QuestionsView;
import com.nordatec.dva.views.SchedularInProgressView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements ProgressCallback so the scheduler's progress, shown after a successful calendar save,
 * moves on to the next question when it ends.
 */
public class HealthySleepFragment extends BaseFragment implements  SchedularInProgressView.ProgressCallback{
    private ViewFlipper flipper;
    private QuestionsView questionsView;
    private QuestionsNegativeAnswerView negativeView;
    private HealthySleepSchedularView sleepSchedularView;
    public long startTime;
    private Context context;

    private String eventTitle;
    /**
     * step is the current question number, starting at 1; advance raises it, goBack lowers it, and
     * a value above 8 ends the tool.
     */
    private int step = 1,toolId;
    private Button yesButton,noButton;
    private RelativeLayout negativeScheduleButton,nextButton;
    /**
     * Kept in a field because saveEvent reads it, possibly later, from the account picker's tap
     * rather than from scheduleEvents directly.
     */
    private String recurrenceRule;

    public HealthySleepFragment() {

    }

    /**
     * LaunchId is stored as the tool id and imagePath under the tool-name key, which
     * createContentView reads back as the event title.
     */
    public static HealthySleepFragment newInstance(int LaunchId, String imagePath) {
        HealthySleepFragment fragment = new HealthySleepFragment();

        Bundle args = new Bundle();
        args.putInt(BundleKeys.toolIdKey, LaunchId);
        args.putString(BundleKeys.toolNameKey, imagePath);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_healthy_sleep, container, false);
        // The empty default keeps eventTitle non-null for setActionBarTitle and the tracking calls.
        eventTitle = getArguments().getString(BundleKeys.toolNameKey, "");
        toolId=getArguments().getInt(BundleKeys.toolIdKey);
        setActionBarTitle(eventTitle);
        context=getActivity();
        // This open time is passed to insertCompletedTool when the last step is passed.
        startTime=(new Date()).getTime();

        return v;
    }
    @Override
    public void onProgressComplete() {
        advance();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.actionbar_cancel, menu);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flipper = (ViewFlipper)view.findViewById(R.id.viewFlipper1);
        questionsView = (QuestionsView)view.findViewById(R.id.questionsView1);
        negativeView = (QuestionsNegativeAnswerView)view.findViewById(R.id.questionsNegativeAnswerView1);
        sleepSchedularView = (HealthySleepSchedularView)view.findViewById(R.id.schedularView1);

        // Opens on the question page for the current step.
        flipper.setDisplayedChild(0);

        questionsView.setView(HealthySleepTool.fromNumber(step).getQuestion());
        yesButton = (Button) questionsView.findViewById(R.id.btn_yes);
        noButton = (Button) questionsView.findViewById(R.id.btn_no);
        negativeScheduleButton = (RelativeLayout)negativeView.findViewById(R.id.btn_negative_schedule);
        nextButton = (RelativeLayout)negativeView.findViewById(R.id.btn_next);
        // "Yes" skips the follow-up page and goes straight to the next question.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvaApplication.getInstance().trackEvent(getActivity(), "Yes", "Tool Engagement", eventTitle);
                advance();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvaApplication.getInstance().trackEvent(getActivity(), "Next", "Tool Engagement", eventTitle);
                advance();
            }
        });
        // The slide animations are set before switching to the scheduler page. The scheduler is
        // filled for the current step, and this fragment is registered to receive its progress
        // completion.
        negativeScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.setInAnimation(context, R.anim.in_from_right);
                flipper.setOutAnimation(context, R.anim.out_to_left);
                flipper.setDisplayedChild(2);
                sleepSchedularView.populate(getActivity(),getFragmentManager(),HealthySleepTool.fromNumber(step),HealthySleepFragment.this);
                sleepSchedularView.setCallBack(HealthySleepFragment.this);
            }
        });
        // "No" fills the follow-up page for the current step and shows it; from there Next
        // advances, and the schedule button opens the scheduler.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DvaApplication.getInstance().trackEvent(getActivity(), "No", "Tool Engagement", eventTitle);

                negativeView.setView(HealthySleepTool.fromNumber(step));
                flipper.setDisplayedChild(1);
                flipper.setInAnimation(context, R.anim.in_from_right);
                flipper.setOutAnimation(context, R.anim.out_to_left);

            }
        });
    }

    /**
     * Adds the event to the calendar of the given account
     */

    public void saveEvent(CalendarEvent event, String account){
        // The stored recurrenceRule and the chosen account go to the helper with the event's
        // fields. On success the progress view runs, and its completion calls advance. On failure
        // the code advances at once and shows a toast. Either way the step moves on exactly once.
        if(CalendarHelper.scheduleEventWithAttendee(getActivity(), toolId, eventTitle, event.getTitle(), event.getDescription(), event.getStartTime(), event.getEndTime(), event.getLocation(), recurrenceRule,account)){
            sleepSchedularView.showProgress();
        }
        else {
            advance();
            Toast.makeText(getActivity(), "Calendar event cancelled/failed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The event has no description or location and an end time derived from endsAt. For example,
     * frequency "Weekly" with endsAt "4" gives an end four weeks after startDate. endsAt must
     * parse as an int when frequency contains "week" or "month", or Integer.parseInt throws. With
     * neither word, the end equals the start.
     */
    public void scheduleEvents(String eventTitle,long startDate,String frequency,String endsAt,Context context,final TimeZone timezone,String RecurrenceRule)
    {
        CalendarEvent event = new CalendarEvent(eventTitle, "", startDate, 0, "");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(event.getStartTime()));
        // Case-insensitive substring tests; "week" is checked before "month".
        if(frequency.toLowerCase().contains("week")) {
            calendar.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(endsAt));
        }
        else if(frequency.toLowerCase().contains("month")) {
            calendar.add(Calendar.MONTH, Integer.parseInt(endsAt));
        }


        Log.e("END","end: "+ calendar.getTimeInMillis());
        event.setEndTime(calendar.getTimeInMillis());

        // The raw choice is mapped to a rule. Any text containing "never" is kept as is. Text
        // containing "day" becomes DAILY. "Fortnightly" becomes WEEKLY;INTERVAL=2, and "Monthly"
        // becomes MONTHLY, both matched ignoring case. Anything else becomes WEEKLY.
        recurrenceRule =RecurrenceRule;

        String[] result = CalendarHelper.getAccountEmails(getActivity());
        // Convert the chosen frequency into a recurrence rule
        if(!recurrenceRule.toLowerCase().contains("never")){

            if(recurrenceRule.toLowerCase().contains("day")){
                recurrenceRule="DAILY";
            }else if(recurrenceRule.equalsIgnoreCase("Fortnightly")){
                recurrenceRule="WEEKLY"+";INTERVAL=2";
            }else if(recurrenceRule.equalsIgnoreCase("Monthly")){
                recurrenceRule = "MONTHLY";
            }else recurrenceRule = "WEEKLY";

        }

        // With no accounts, a toast is shown and the tool is left through onCancelClicked. One
        // account saves directly. Two or more open the picker, whose choice comes back through
        // saveEvent.
        if(result!=null && result.length>0) {

            if(result.length>1)
            {
                AccountPickerDialog dialog=new AccountPickerDialog(event,result);
                // The target lets the dialog call saveEvent on this fragment once an account is
                // tapped.
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(),AccountPickerDialog.class.getSimpleName());
            }
            else {
                saveEvent(event,result[0]);
            }
        }
        else {
            Toast.makeText(getActivity(), "No accounts attached to calendar.", Toast.LENGTH_LONG).show();
            onCancelClicked();
        }
    }

    /**
     * Static, and holding its event and accounts in the arguments, so it can be re-created; the
     * screen it saves for is its target fragment.
     */
    public static class AccountPickerDialog extends DialogFragment{

        /**
         * Filled again from the arguments in onCreateDialog, because a dialog re-created through
         * the empty constructor starts with both null.
         */
        private String[] accountNames;
        private CalendarEvent calendarEvent;

        public AccountPickerDialog()
        {
        }

        public AccountPickerDialog(CalendarEvent event,String[] result)
        {
            accountNames=result;
            calendarEvent=event;
            Bundle args = new Bundle();
            args.putStringArray("Accounts", result);
            args.putSerializable("Event", event);
            setArguments(args);
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            accountNames = getArguments().getStringArray("Accounts");
            calendarEvent = (CalendarEvent) getArguments().getSerializable("Event");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Please Select Account");
            // Not cancelable, so the dialog closes only when an account is tapped and saved.
            builder.setCancelable(false);
            // Set the dialog items
            builder.setSingleChoiceItems(accountNames,0, accountListener);

            return builder.create();
        }
        /**
         * which indexes accountNames. The target fragment is cast, so the dialog must target a
         * HealthySleepFragment.
         */
        DialogInterface.OnClickListener accountListener =  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ((HealthySleepFragment) getTargetFragment()).saveEvent(calendarEvent,accountNames[which]);
                dialog.dismiss();
            }
        };
    }

    /**
     * For example, passing step 8 makes step 9, which records completion with startTime and the
     * section id and replaces this screen with the results. Any lower step fades back to the
     * question page with the new question.
     */
    public void advance()
    {
        step++;
        if(step>8)
        {
            DvaApplication.getInstance().getDatabase(getActivity()).insertCompletedTool(toolId,eventTitle, ToolsListFragment.getSectionId(toolId,getActivity()),startTime);
            showFragment(ResultStatsFragment.newInstance(toolId,eventTitle,-1),false);
        }
        else {
            flipper.setInAnimation(context, android.R.anim.fade_in);
            flipper.setOutAnimation(context, android.R.anim.fade_out);
            flipper.setDisplayedChild(0);
            questionsView.setView(HealthySleepTool.fromNumber(step).getQuestion());
        }
    }

    /**
     * Only called from the back key when step is above 1, so step stays at 1 or more.
     */
    public void goBack()
    {
        step--;

            flipper.setInAnimation(context, android.R.anim.fade_in);
            flipper.setOutAnimation(context, android.R.anim.fade_out);
            flipper.setDisplayedChild(0);
            questionsView.setView(HealthySleepTool.fromNumber(step).getQuestion());
    }
    @Override
    public boolean onNextClicked() {
        return false;
    }

    @Override
    public boolean onCancelClicked() {
        ((SubMainActivity)getActivity()).finishToTools();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view needs focus to receive key events for the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts on key release only. Above step 1, back returns one question and consumes
                // the key. On step 1 it returns false, so default back handling runs.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

                    if(step>1)
                    {
                        goBack();
                        return true;
                    }
                    else return false;
                }

                return false;
            }
        });

    }

}
