/*
 * Robolectric tests that drive the scheduling screens with taps and dialogs, then check what
 * reached the calendar provider by reading the shadow content resolver's log of inserts. Each test
 * first adds zero, one or two accounts to the shadow AccountManager, because the attendee email
 * comes from those accounts and the no-account case ends in a toast instead of an event. The
 * private helpers act on whatever dialog was shown last and call idle after each click, so queued
 * work has run before the next assertion. The last test calls CalendarHelper directly, first with
 * the default resolver and then with a provider that refuses every insert.
 */
package com.nordatec.dva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.fragments.CalendarEventFragment;
import com.nordatec.dva.fragments.CustomGoalFragment;
import com.nordatec.dva.fragments.HealthySleepFragment;
import com.nordatec.dva.fragments.HistoryFragment;
import com.nordatec.dva.fragments.MyGoalsFragment;
import com.nordatec.dva.fragments.ResultStatsFragment;
import com.nordatec.dva.fragments.ToolSchedulerFragment;
import com.nordatec.dva.helpers.CalendarHelper;
import com.nordatec.dva.model.PersonalGoal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Scheduling with the calendar: tools 7, 8 and 9, schedule for later, custom goals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchedulingTest extends AppTestSupport {

    /**
     * Application context, fetched again before each test so every helper reads the same resolver
     * and account manager.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test here starts from a tool rather than from the setup screens, so setup is
        // recorded as done before any activity is opened.
        DvaApplication.getInstance().getPreferences(app).markSetupCompleted();
    }

    private void addAccount(String email) {
        // The type is "com.google"; the tests below expect the scheduled event's attendee email to
        // be one of the accounts added here.
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
    }

    /**
     * Picks from the resolver's log only the inserts made to one URI, in call order, so a test can
     * read event, reminder and attendee rows separately. The log keeps growing across calls within
     * a test, which is why the recurrence test reads the last row rather than the first.
     */
    private List<ContentValues> inserted(android.net.Uri uri) {
        List<ContentValues> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements())
            if (insert.getUri().equals(uri)) rows.add(insert.getContentValues());
        return rows;
    }

    private static Dialog dialog() {
        // The latest dialog shown anywhere in the test; the helpers below cast it to AlertDialog,
        // so they throw a ClassCastException if the last dialog was of another kind.
        return ShadowDialog.getLatestDialog();
    }

    private static void chooseItem(int index) {
        // Positions are zero-based, so chooseItem(1) picks the second entry of the dialog's list.
        shadowOf((AlertDialog) dialog()).clickOnItem(index);
        idle();
    }

    private static void pressButton(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    /** Waits for the progress ring, which fills in about three seconds, to hand on. */
    private static void waitFor(SubMainActivity sub, Class<? extends Fragment> screen) throws InterruptedException {
        // Up to 120 passes of 50 ms, about six seconds, or twice the ring's fill time, running
        // queued work on each pass and stopping as soon as the expected screen is current.
        for (int i = 0; i < 120 && !screen.isInstance(current(sub)); i++) {
            Thread.sleep(50);
            idle();
        }
        // The screen's simple name is the failure message, so a timeout says which screen never
        // appeared.
        assertTrue(screen.getSimpleName(), screen.isInstance(current(sub)));
    }

    /** Fills start, end and repeat of the scheduler form as a user does. */
    private static void pickTimesAndRepeat(SubMainActivity sub, int repeat) {
        // The positive buttons accept whatever start and end times the pickers open with.
        click(sub, R.id.layout_starts);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        click(sub, R.id.layout_ends);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        // The repeat index selects a list entry: the tests below show that 2 produces a rule
        // starting "FREQ=WEEKLY;UNTIL=", while 0 produces no rule at all.
        click(sub, R.id.holder_scheduler_repeatation);
        chooseItem(repeat);
    }

    /** Runs Accepting Feelings to its results, opens the custom goal and picks duration, use and reminder. */
    private static SubMainActivity customGoalForm() {
        // Three steps reach the results screen, and schedule-later from there opens the custom
        // goal form; the choices 1, 2 and 2 are what the stored goal is checked against in the
        // later test.
        SubMainActivity sub = openTool("Accepting Feelings");
        click(sub, R.id.layout_start);
        clickText(sub, "Next");
        clickText(sub, "Next");
        clickText(sub, "Done");
        assertTrue(current(sub) instanceof ResultStatsFragment);
        click(sub, R.id.holder_schedule_later);
        assertTrue(current(sub) instanceof CustomGoalFragment);
        click(sub, R.id.lnr_duration);
        chooseItem(1);
        click(sub, R.id.lnr_use);
        chooseItem(2);
        click(sub, R.id.lnr_reminder);
        chooseItem(2);
        return sub;
    }

    @Test
    public void physicalActivityWritesTheEventWithItsReminder() throws Exception {
        // With a single account no account chooser appears, so scheduling goes straight to the
        // insert.
        addAccount("me@example.com");
        SubMainActivity sub = openTool("Physical Activity");
        click(sub, R.id.layout_start);
        assertTrue(current(sub) instanceof CalendarEventFragment);

        click(sub, R.id.layout_pa_type);
        Dialog picker = dialog();
        ListView types = (ListView) picker.findViewById(R.id.lst_activities);
        // Four built-in activity types are listed before anything is added.
        assertEquals(4, types.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.edt_new_activity)).setText("Yoga");
        picker.findViewById(R.id.btn_add_act).performClick();
        idle();
        // Only user-added types are stored in the database, so one row here means Yoga was saved
        // and the built-in types were not.
        assertEquals(1, DvaApplication.getInstance().getDatabase(app).getActivityTypes().size());
        ((EditText) picker.findViewById(R.id.edt_new_activity)).setText("Rowing");
        picker.findViewById(R.id.btn_add_act).performClick();
        idle();
        // Six rows: the four built-in types plus Yoga and Rowing.
        assertEquals(6, types.getAdapter().getCount());
        android.view.View rowing = findText(types, "Rowing");
        ((android.view.View) rowing.getParent()).findViewById(R.id.img_delete).performClick();
        idle();
        // Deleting Rowing removes its row, leaving Yoga as the only stored type.
        assertEquals(1, DvaApplication.getInstance().getDatabase(app).getActivityTypes().size());
        // Moves the list to position 4, where Yoga follows the four built-in types, before the row
        // is tapped.
        types.setSelection(4);
        idle();
        tapRow(types, "Yoga");
        assertEquals("Yoga", ((TextView) view(sub, R.id.txt_pa_type)).getText().toString());

        pickTimesAndRepeat(sub, 2);
        click(sub, R.id.btn_schedule);

        // The title is the tool name joined to the chosen type with " : ".
        ContentValues event = inserted(CalendarContract.Events.CONTENT_URI).get(0);
        assertEquals("Physical Activity : Yoga", event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=WEEKLY;UNTIL="));
        // The reminder row carries a 10 minute lead time.
        assertEquals(10, (int) inserted(CalendarContract.Reminders.CONTENT_URI).get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals("me@example.com", inserted(CalendarContract.Attendees.CONTENT_URI).get(0).getAsString(CalendarContract.Attendees.ATTENDEE_EMAIL));
        // Besides the calendar rows, scheduling also writes to the app's own Reminders table.
        android.database.Cursor reminders = userDb(app).rawQuery("select ReminderToolID from Reminders", null);
        assertTrue(reminders.getCount() > 0);
        reminders.close();
        // The results screen is reached only after the progress ring has filled.
        waitFor(sub, ResultStatsFragment.class);
    }

    @Test
    public void socialActivityUsesTitleAndLocationWithTheChosenAccount() throws Exception {
        addAccount("me@example.com");
        // With two accounts the app asks which one to use, and chooseItem(1) on that dialog picks
        // the second account.
        addAccount("you@example.com");
        SubMainActivity sub = openTool("Social Activity");
        click(sub, R.id.layout_start);
        ((EditText) view(sub, R.id.edt_social_title)).setText("Lunch with Sam");
        ((EditText) view(sub, R.id.edt_social_location)).setText("Harbour Cafe");
        pickTimesAndRepeat(sub, 0);
        click(sub, R.id.btn_schedule);
        chooseItem(1);

        ContentValues event = inserted(CalendarContract.Events.CONTENT_URI).get(0);
        assertEquals("Lunch with Sam", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Harbour Cafe", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        // Repeat choice 0 leaves the RRULE column unset, so the event occurs once.
        assertNull(event.getAsString(CalendarContract.Events.RRULE));
        // The attendee is the account picked in the chooser, not the first one added.
        assertEquals("you@example.com", inserted(CalendarContract.Attendees.CONTENT_URI).get(0).getAsString(CalendarContract.Attendees.ATTENDEE_EMAIL));
        waitFor(sub, ResultStatsFragment.class);
    }

    @Test
    public void noAccountShowsTheToastAndLeaves() {
        SubMainActivity sub = openTool("Physical Activity");
        click(sub, R.id.layout_start);
        click(sub, R.id.layout_pa_type);
        tapRow((ListView) dialog().findViewById(R.id.lst_activities), "Walking");
        pickTimesAndRepeat(sub, 1);
        click(sub, R.id.btn_schedule);
        // Without any account, scheduling shows the toast, moves on to the results screen at once
        // without waiting for the ring, and inserts no event row.
        assertEquals("No accounts attached to calendar.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(sub) instanceof ResultStatsFragment);
        assertTrue(inserted(CalendarContract.Events.CONTENT_URI).isEmpty());
    }

    @Test
    public void healthySleepAdviceSchedulesThenFinishes() throws Exception {
        addAccount("me@example.com");
        SubMainActivity sub = openTool("Healthy Sleep");
        click(sub, R.id.layout_start);
        assertTrue(current(sub) instanceof HealthySleepFragment);
        TextView question = (TextView) view(sub, R.id.txt_question);
        String first = question.getText().toString();
        click(sub, R.id.btn_yes);
        // Answering yes moves on to a different question, and back restores the earlier one.
        assertFalse(first.equals(question.getText().toString()));
        pressBack(sub);
        assertEquals(first, question.getText().toString());

        click(sub, R.id.btn_no);
        // Answering no shows an explanation and offers scheduling from it.
        assertTrue(((TextView) view(sub, R.id.txt_negative_info)).getText().length() > 0);
        click(sub, R.id.btn_negative_schedule);
        click(sub, R.id.txt_starts);
        TimePickerDialog time = (TimePickerDialog) dialog();
        // The time is set on the dialog itself and then confirmed; the event's start must keep
        // 21:30.
        time.updateTime(21, 30);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The duration starts at the first choice, so it may be left as it is.
        assertEquals("1", view(sub, R.id.txt_duration).getTag());
        click(sub, R.id.txt_duration);
        chooseItem(1);
        click(sub, R.id.btn_schedule);

        ContentValues event = inserted(CalendarContract.Events.CONTENT_URI).get(0);
        // The event title comes from the title field of the form, which shares its view id with
        // the social activity form.
        assertEquals(((EditText) view(sub, R.id.edt_social_title)).getText().toString(), event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=WEEKLY;"));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(21, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        // Waits, up to about six seconds, until the question screen is visible again after
        // scheduling.
        for (int i = 0; i < 120 && !question.isShown(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Seven more yes answers finish the tool; the finished record is checked under tool id 9.
        for (int step = 0; step < 7; step++) click(sub, R.id.btn_yes);
        assertTrue(current(sub) instanceof ResultStatsFragment);
        assertTrue(DvaApplication.getInstance().getDatabase(app).hasFinishedTool(9));
    }

    @Test
    public void scheduleForLaterWritesTheToolEventOrShowsTheDateError() throws Exception {
        addAccount("me@example.com");
        SubMainActivity sub = openTool("Grounding");
        click(sub, R.id.layout_reschedule);
        assertTrue(current(sub) instanceof ToolSchedulerFragment);
        // The end date field is opened before the four date and time labels are checked for a
        // contrast of at least 4.5 against their backgrounds.
        click(sub, R.id.end_date_textview);
        for (int id : new int[]{R.id.start_date_textview, R.id.start_time_textview, R.id.end_date_textview, R.id.end_time_textview}) {
            TextView text = (TextView) view(sub, id);
            assertTrue(contrast(text.getCurrentTextColor(), backgroundColour(text)) >= 4.5);
        }
        // A start moved to another day takes its end along when the start time changes.
        Calendar nextDay = Calendar.getInstance();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) view(sub, R.id.date_picker)).updateDate(nextDay.get(Calendar.YEAR), nextDay.get(Calendar.MONTH), nextDay.get(Calendar.DAY_OF_MONTH));
        ((android.widget.TimePicker) view(sub, R.id.time_picker)).setCurrentHour(nextDay.get(Calendar.HOUR_OF_DAY) == 10 ? 11 : 10);
        assertEquals(android.view.View.INVISIBLE, view(sub, R.id.end_date_textview).getVisibility());
        DatePicker end = (DatePicker) view(sub, R.id.end_date_picker);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // An end date of yesterday against a start date of tomorrow must be rejected with the date
        // error toast, and no event may be written.
        end.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        click(sub, R.id.btn_schedule);
        assertEquals(sub.getString(R.string.date_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(inserted(CalendarContract.Events.CONTENT_URI).isEmpty());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Moving the end date to tomorrow, the same day as the start, lets the form pass.
        end.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(sub, R.id.btn_schedule);
        ProgressBar ring = (ProgressBar) view(sub, R.id.progressBar);
        // Up to 60 passes of 50 ms until the ring shows any progress, after which at least one
        // pixel must be drawn in the blue_end colour.
        for (int i = 0; i < 60 && ring.getProgress() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(colourPixels(ring, app.getResources().getColor(R.color.blue_end)) > 0);
        ContentValues event = inserted(CalendarContract.Events.CONTENT_URI).get(0);
        assertEquals("Time to do Grounding", event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsLong(CalendarContract.Events.DTEND) > event.getAsLong(CalendarContract.Events.DTSTART));
        // This form gives its reminder a 5 minute lead time, unlike the 10 minutes of the physical
        // activity event.
        assertEquals(5, (int) inserted(CalendarContract.Reminders.CONTENT_URI).get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        // After this form the flow ends on the history screen, not on the results screen.
        waitFor(sub, HistoryFragment.class);
    }

    @Test
    public void customGoalIsStoredAndRemindsAtThePickedTime() throws Exception {
        addAccount("me@example.com");
        SubMainActivity sub = customGoalForm();
        click(sub, R.id.lnr_time);
        TimePickerDialog time = (TimePickerDialog) dialog();
        // 7:15 is set on the dialog; the assertions below read it back from the event's DTSTART in
        // the default time zone.
        time.updateTime(7, 15);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        click(sub, R.id.btn_schedule);

        ContentValues event = inserted(CalendarContract.Events.CONTENT_URI).get(0);
        assertEquals("Personal Goal : Accepting Feelings", event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=WEEKLY;"));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(7, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, start.get(Calendar.MINUTE));

        // Reloads the goal list held by GoalHelper so that the goal just scheduled is included; if
        // several PersonalGoal entries were present, the loop would keep the last.
        com.nordatec.dva.helpers.GoalHelper.initGoals(app);
        PersonalGoal goal = null;
        for (com.nordatec.dva.model.Goal g : com.nordatec.dva.helpers.GoalHelper.goals)
            if (g instanceof PersonalGoal) goal = (PersonalGoal) g;
        assertNotNull(goal);
        // The stored level and tool id come from the choices made in customGoalForm and from the
        // Accepting Feelings tool.
        assertEquals(5, goal.getLevel());
        assertEquals(13, goal.getToolId());
    }

    @Test
    public void customGoalWithoutAccountGoesBackToTheForm() {
        SubMainActivity sub = customGoalForm();
        click(sub, R.id.lnr_time);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        click(sub, R.id.btn_schedule);
        assertEquals("No accounts attached to calendar.", ShadowToast.getTextOfLatestToast());
        // Displayed child 0 is the flipper's first page, so the form is shown again rather than
        // the progress view.
        assertEquals(0, ((android.widget.ViewFlipper) view(sub, R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void repeatTextBecomesTheRecurrenceRule() {
        // A fixed start in epoch milliseconds keeps the case independent of the current time;
        // 3_600_000 adds one hour for the end.
        long start = 1_800_000_000_000L;
        // Repeat texts that name a frequency get a "FREQ=" prefix and an UNTIL part; "Never",
        // "Once" and the empty string produce no rule.
        String[][] cases = {{"WEEKLY", "FREQ=WEEKLY;UNTIL="}, {"WEEKLY;INTERVAL=2", "FREQ=WEEKLY;INTERVAL=2;UNTIL="},
                {"Never", null}, {"Once", null}, {"", null}};
        for (String[] c : cases) {
            assertTrue(CalendarHelper.scheduleEventWithAttendee(app, 1, "t", "Title", "d", start, start + 3_600_000, "", c[0], "me@example.com"));
            List<ContentValues> events = inserted(CalendarContract.Events.CONTENT_URI);
            // Every call adds one more event insert to the log, so the row for the current case is
            // the last one.
            String rule = events.get(events.size() - 1).getAsString(CalendarContract.Events.RRULE);
            if (c[1] == null) assertNull(c[0], rule);
            else assertTrue(rule, rule.startsWith(c[1]));
        }

        // A calendar that takes no event: nothing is scheduled, and nothing breaks.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new android.content.ContentProvider() {
            // A provider that answers every call with null or zero, registered under the calendar
            // authority.
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(android.net.Uri u) { return null; }
            public android.net.Uri insert(android.net.Uri u, ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // When the insert yields no URI, both helpers return false instead of throwing.
        assertFalse(CalendarHelper.scheduleEventWithAttendee(app, 1, "t", "Title", "d", start, start + 3_600_000, "", "WEEKLY", "me@example.com"));
        assertFalse(CalendarHelper.scheduleEvent(app, 1, "t", "Title", "d", start, start + 3_600_000, "Title", "me@example.com"));
    }
}
