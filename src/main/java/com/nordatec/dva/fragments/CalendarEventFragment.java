/*
 * Schedules a calendar event for a social or physical-activity tool, then shows a progress screen
 * until the tool is done. Its state lives in static fields: newInstance stores the host activity,
 * createContentView stores the views, tool id and name, and createEvent stores the converted
 * repeat rule. Because of this, the nested AccountPickerDialog can call saveEvent statically. The
 * expected order is newInstance, createContentView, then createEvent, which saves at once with a
 * single account or opens the picker when there are several. After a save the flipper moves to the
 * progress view, and when that view completes it opens the tool's results screen.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.CalendarHelper;
import com.nordatec.dva.model.CalendarEvent;
import com.nordatec.dva.views.SchedularInProgressView;
import com.nordatec.dva.views.SchedularView;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Purpose: Sets Up Progress View for social and physical tools.
 */

public class CalendarEventFragment extends BaseFragment implements SchedularInProgressView.ProgressCallback{

    //FIELDS
    private static ViewFlipper flipper;
    private static SchedularView schedularView;
    private static SchedularInProgressView progressView;
    private static String toolName;
    private static String repeatRule;
    private static int toolId;
    /**
     * Set only by newInstance; saveEvent uses it as the context for scheduling, the database and
     * every toast.
     */
    private static android.support.v4.app.FragmentActivity hostActivity;
    private static long timestamp = 0;
    private static long entryId = 0;

    //CONSTRUCTORS
    public CalendarEventFragment() {}

    /**
     * Tool id and name go into the arguments for createContentView to read back, while the
     * activity is not bundled but kept in the static field.
     */
    public static CalendarEventFragment newInstance(int toolId, String toolName, android.support.v4.app.FragmentActivity activity) {
        CalendarEventFragment fragment = new CalendarEventFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.toolIdKey, toolId);
        bundle.putString(BundleKeys.toolNameKey, toolName);
        fragment.setArguments(bundle);
        hostActivity = activity;
        return fragment;
    }

    //METHODS

    //saves events with selected account name
    public static void saveEvent(CalendarEvent calendarEvent, String accountName) {
        // Equal start and end times pass this check; only an end before the start is refused, and
        // then nothing is scheduled.
        if (calendarEvent.getStartTime() <= calendarEvent.getEndTime()) {
            // The helper reports success as a boolean, and the repeat rule it receives is the
            // static value that createEvent converted just before.
            if (CalendarHelper.scheduleEventWithAttendee(hostActivity, toolId, toolName, calendarEvent.getTitle(), calendarEvent.getDescription(), calendarEvent.getStartTime(), calendarEvent.getEndTime(), calendarEvent.getLocation(), repeatRule, accountName)) {
                // Child 1 is the progress view, and the reminder row and progress only start once
                // the event has been scheduled.
                flipper.setDisplayedChild(1);
                DvaApplication.getInstance().getDatabase(hostActivity).addReminder("ABC", (int)entryId, toolName, new Date(), new Date(), "");
                Toast.makeText(hostActivity, "Event Added Successfully", Toast.LENGTH_LONG).show();
                // When this progress finishes, onProgressComplete opens the results screen.
                progressView.startProgress(hostActivity);
            } else {
                // A cancelled or failed schedule goes back to the scheduler at child 0 and clears
                // any progress shown.
                resetFlipper();
                Toast.makeText(hostActivity, "Calendar event cancelled/failed.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(hostActivity, "error text", Toast.LENGTH_LONG).show();
        }
    }

    //resets flipper and progress view
    private static void resetFlipper() {
        flipper.setDisplayedChild(0);
        progressView.resetProgress();
    }

    @Override
    public View createContentView(LayoutInflater lf, ViewGroup vg) {
        View v = lf.inflate(R.layout.layout_phy_soc_flipper, vg, false);
        //set class fields references etc.
        toolName = getArguments().getString(BundleKeys.toolNameKey,"") ;
        toolId = getArguments().getInt(BundleKeys.toolIdKey);

        schedularView = (SchedularView) v.findViewById(R.id.schedularView1);
        flipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        progressView = (SchedularInProgressView) v.findViewById(R.id.schedularInProgressView1);
        // Registering this fragment makes onProgressComplete run when the progress view finishes.
        progressView.setCallback(this);

        // tool id 7 is the physical activity tool
        if(toolId == 7)
            schedularView.showPhysicalActivity(getActivity(), getFragmentManager(), this);
        else
            schedularView.showSocialActivity(getActivity(), getFragmentManager(), this);

        setActionBarTitle(toolName);
        // Child 0 is the scheduler, so every new view starts there rather than on the progress
        // view.
        flipper.setDisplayedChild(0);
        return v;
    }

    @Override
    public void onProgressComplete() {
        // The results screen gets -1 as its third argument, the same value the cancel path passes.
        showFragment(ResultStatsFragment.newInstance(toolId,toolName,-1), false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps other screens' items out, so only the close action shows.
        menu.clear();
        inflater.inflate(R.menu.actionbar_close, menu);
    }


    /**
     * Converts the repeat label to a rule, then picks the account. For example, "Every day"
     * contains "day" and becomes "DAILY", "Fortnightly" becomes "WEEKLY;INTERVAL=2", and "Monthly"
     * becomes "MONTHLY". Any label containing "never" is kept exactly as given.
     */
    public void createEvent(CalendarEvent calendarEvent, Context context, TimeZone timeZone, String repeatRule){
        // this.repeatRule writes the static field, so the converted rule is what saveEvent later
        // reads.
        this.repeatRule = repeatRule;
        String[] accountNames = CalendarHelper.getAccountEmails(getActivity());
        if(!this.repeatRule.toLowerCase().contains("never")){
            if (this.repeatRule.toLowerCase().contains("day"))
                this.repeatRule = "DAILY";
            else if (this.repeatRule.equalsIgnoreCase("Fortnightly"))
                this.repeatRule = "WEEKLY;INTERVAL=2";
            else
                this.repeatRule = this.repeatRule.toUpperCase(Locale.ENGLISH);
        }
        if(accountNames!= null && accountNames.length > 0) {
            // With at least one account, the else branch reads element 0.
            if (accountNames.length > 1) {
                // With several accounts the choice is left to the dialog, which calls saveEvent
                // once a row is tapped.
                AccountPickerDialog accountPickerDialog = new AccountPickerDialog(calendarEvent, accountNames);
                accountPickerDialog.show(getFragmentManager(), AccountPickerDialog.class.getSimpleName());
            } else {
                saveEvent(calendarEvent, accountNames[0]);
            }
        }else {
            // With no account nothing is scheduled, and the cancel path moves straight on to the
            // results screen.
            Toast.makeText(getActivity(), "No accounts attached to calendar.", Toast.LENGTH_LONG).show();
            onCancelClicked();
        }
    }


    @Override
    public boolean onNextClicked() {
        return false;
    }

    @Override
    public boolean onCancelClicked() {
        // Cancel skips scheduling and goes to results; returning true reports the action as
        // handled.
        showFragment(ResultStatsFragment.newInstance(toolId,toolName,-1), false);
        return true;
    }
    //user can select valid account name for adding event
    public static class AccountPickerDialog extends android.support.v4.app.DialogFragment {

        //Fields
        private String[] accounts;
        private CalendarEvent calendarEvent;

        public AccountPickerDialog(){
        }

        /**
         * The event and the account list are kept in fields and in the arguments, so a re-created
         * dialog reads them back.
         */
        public AccountPickerDialog(CalendarEvent calendarEvent, String[] accounts){
            this.accounts = accounts;
            this.calendarEvent = calendarEvent;
            Bundle args = new Bundle();
            args.putStringArray("Accounts", accounts);
            args.putSerializable("Event", calendarEvent);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reading back from the arguments overrides the fields, so a dialog re-created through
            // the empty constructor still has its event and accounts.
            accounts = getArguments().getStringArray("Accounts");
            calendarEvent = (CalendarEvent) getArguments().getSerializable("Event");
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Please Select Account");
            builder.setCancelable(false);
            // Item 0 starts checked, but nothing is saved until a row is tapped, including that
            // first one.
            builder.setSingleChoiceItems(accounts, 0,accountListener);
            // Create the AlertDialog object and return it
            return builder.create();
        }

        DialogInterface.OnClickListener accountListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index into accounts; the event is saved before the
                // dialog closes.
                saveEvent(calendarEvent,accounts[which]);
                dialog.dismiss();
            }
        };
    }

}
