/*
 * Checks how a user reaches a tool and what follows. The stress and performance menus pick
 * symptoms and list recommended tools, All tools lists every tool with favourites, and a tapped
 * row starts SubMainActivity with the tool id, name and menu type as extras. Robolectric records
 * started activities instead of launching them, so each one is rebuilt from its intent before the
 * tool's screens are driven. State is shared through the application's preferences and user
 * database: most tests first mark setup completed, and some seed rows directly. Result codes sent
 * back to MainActivity, the recommendation lookup and ItemGroupSorter are also checked directly.
 */
package com.nordatec.dva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.database.DatabaseHelper;
import com.nordatec.dva.database.DvaUserDatabase;
import com.nordatec.dva.fragments.CalendarEventFragment;
import com.nordatec.dva.fragments.DoneRestartFragment;
import com.nordatec.dva.fragments.HistoryFragment;
import com.nordatec.dva.fragments.HrmIntroOneFragment;
import com.nordatec.dva.fragments.LearnMoreFragment;
import com.nordatec.dva.fragments.MenuFragment;
import com.nordatec.dva.fragments.RateMeFragment;
import com.nordatec.dva.fragments.ResultStatsFragment;
import com.nordatec.dva.fragments.StressManagementFragment2;
import com.nordatec.dva.fragments.ToolsListFragment;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.ItemGroupSorter;
import com.nordatec.dva.model.Session;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.views.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding a tool (recommendations, all tools, favourites), its start screen, ratings, results and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolStartTest extends AppTestSupport {

    /**
     * Marks setup completed in preferences before starting MainActivity, so the menu rows tapped
     * by the tests are reachable rather than the terms screen that StartTest sees on a first run.
     */
    private static MainActivity home() {
        DvaApplication.getInstance().getPreferences(RuntimeEnvironment.getApplication()).markSetupCompleted();
        return startMain();
    }

    /**
     * Taps the home menu row with this text. The menu must be showing, because the list is looked
     * up through R.id.lst_menu in the activity.
     */
    private static void tapMenuRow(MainActivity main, String text) {
        tapRow((ListView) view(main, R.id.lst_menu), text);
    }

    /**
     * Reads tool ids in list order from the static adapter and takes only rows of view type 0 as
     * tool entries. For rows of types 0, 1 and 0 holding tools 1 and 2, the result is [1, 2].
     */
    private static List<Integer> toolIds(ToolsListFragment list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < ToolsListFragment.adapter.getCount(); i++) {
            if (ToolsListFragment.adapter.getItemViewType(i) == 0)
                ids.add(ToolsListFragment.adapter.getEntry(i).getToolId());
        }
        return ids;
    }

    /** Opens the tool's start screen the way the list does: SubMainActivity with its intent. */
    private static SubMainActivity open(MainActivity main) {
        // Takes the intent queued on MainActivity's shadow. Each queued intent is returned once,
        // so the next call yields the next intent or null.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubMainActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; idle then flushes posted work so the first fragment
        // is in place.
        SubMainActivity sub = Robolectric.buildActivity(SubMainActivity.class, intent).setup().get();
        idle();
        return sub;
    }

    /**
     * Walks the whole stress path: the menu row, one symptom, Next, then the named tool. Only one
     * symptom is tapped, so the tool list depends on that symptom alone.
     */
    private static SubMainActivity openFromStressList(MainActivity main, String symptom, String tool) {
        tapMenuRow(main, "Stress management");
        tapRow((ListView) view(main, R.id.lst_symptoms), symptom);
        clickText(main, "Next");
        tapRow((ListView) view(main, R.id.lst_tools), tool);
        return open(main);
    }

    /**
     * Reads a TextView's text by id. A missing id gives a NullPointerException, and a view that is
     * not a TextView gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void stressManagementRecommendsGroupedToolsAndOpensOne() {
        MainActivity main = home();
        tapMenuRow(main, "Stress management");
        ListView symptoms = (ListView) view(main, R.id.lst_symptoms);
        tapRow(symptoms, "Racing thoughts");
        tapRow(symptoms, "Racing heart");
        clickText(main, "Next");

        ToolsListFragment list = (ToolsListFragment) current(main);
        // Two stress symptoms give tools 1 to 6 in this order. Before any tap, tool 1, the first
        // entry, is held in the static selectedItem with status SELECTED.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), toolIds(list));
        assertEquals(1, ToolsListFragment.selectedItem.getToolId());
        assertEquals(TaskProgress.TaskStatus.SELECTED, ToolsListFragment.selectedItem.getStatus());
        assertNotNull(findText(list.getView(), main.getString(R.string.tool_reco)));

        tapRow((ListView) view(main, R.id.lst_tools), "Challenging Thoughts");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The menu-type flag is read with a default of true, so assertFalse proves the extra was
        // written as false rather than left out.
        assertEquals(6, intent.getIntExtra(BundleKeys.toolIdKey, 0));
        assertEquals("Challenging Thoughts", intent.getStringExtra(BundleKeys.toolNameKey));
        assertFalse(intent.getBooleanExtra("isMenuTypePerformanceEmhancement", true));
    }

    @Test
    public void performanceTrainingRecommendsPerformanceTools() {
        MainActivity main = home();
        tapMenuRow(main, "Performance training");
        // Performance symptoms sit in an ExpandableListView, not the ListView used by the stress
        // menu.
        ExpandableListView symptoms = (ExpandableListView) view(main, R.id.explst_symptoms);
        tapRow(symptoms, "Drained after a task");
        tapRow(symptoms, "Nervous before a task");
        clickText(main, "Next");

        assertEquals(Arrays.asList(1, 2, 3, 7, 9), toolIds((ToolsListFragment) current(main)));
        tapRow((ListView) view(main, R.id.lst_tools), "Healthy Sleep");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(9, intent.getIntExtra(BundleKeys.toolIdKey, 0));
        // Here the default is false, so assertTrue proves the flag was written as true.
        assertTrue(intent.getBooleanExtra("isMenuTypePerformanceEmhancement", false));
    }

    @Test
    public void allToolsListsEveryToolWithFavourites() {
        MainActivity main = home();
        // The favourite for tool 12 is stored before All tools opens, so the list is built with
        // it.
        DvaUserDatabase db = DvaApplication.getInstance().getDatabase(main);
        com.nordatec.dva.model.Progress favourite = new com.nordatec.dva.model.Progress();
        favourite.setToolId(12);
        favourite.setToolName("Controlling Anger");
        db.addFavourite(favourite);

        tapMenuRow(main, "All tools");
        ListView tools = (ListView) view(main, R.id.lst_tools);
        // The favourite is shown as one header view above the tool rows. The first child, the
        // header at the top of the list, must show Controlling Anger.
        assertEquals(1, tools.getHeaderViewsCount());
        // Twelve tools under four type headers.
        assertEquals(16, tools.getAdapter().getCount() - 1);
        assertNotNull(findText(tools.getChildAt(0), "Controlling Anger"));

        longPressText(main, "Controlling Anger");
        // The long press asks to remove the favourite, and opens no tool.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The positive button confirms removal. The database then no longer holds tool 12 as a
        // favourite, and the list drops its header, going from 1 header view to 0.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(db.isFavourite(12));
        assertEquals(0, tools.getHeaderViewsCount());

        tapRow(tools, "Quick Ways");
        // Even with the header gone, tapping Quick Ways must still start tool 5.
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra(BundleKeys.toolIdKey, 0));
    }

    @Test
    public void startScreenShowsToolPastRunsAndChart() {
        MainActivity main = home();
        DvaUserDatabase db = DvaApplication.getInstance().getDatabase(main);
        // startTool returns the new row's id as a long, which is narrowed to int for finishTool.
        // Each line makes one finished run of tool 6, so the history list should hold two rows.
        db.finishTool((int) db.startTool(6, "Challenging Thoughts", 8, 2), 3);
        db.finishTool((int) db.startTool(6, "Challenging Thoughts", 6, 2), 2);

        SubMainActivity sub = openFromStressList(main, "Racing thoughts", "Challenging Thoughts");
        assertTrue(current(sub) instanceof HistoryFragment);
        assertEquals("Challenging Thoughts", ((TextView) sub.getSupportActionBar().getCustomView()).getText().toString());
        assertEquals("10 minutes", text(sub, R.id.txt_time_req));
        assertEquals("A quiet place", text(sub, R.id.txt_environment));
        idle();
        ListView history = (ListView) view(sub, R.id.lst_history);
        // Header views are subtracted from the adapter count. With one header, the adapter reports
        // 3 and the difference is 2.
        assertEquals(2, history.getAdapter().getCount() - history.getHeaderViewsCount());

        clickText(sub, "Graph");
        clickText(sub, "Graph");
        assertTrue(((android.widget.CheckBox) findText(sub.getWindow().getDecorView(), "Graph")).isChecked());
        LineChart chart = (LineChart) view(sub, R.id.chart1);
        // The chart must paint at least one pixel in rgb(132, 33, 64). The class's native graphics
        // mode is what makes the canvas hold real pixels.
        assertTrue(colourPixels(chart, Color.rgb(132, 33, 64)) > 0);

        click(sub, R.id.layout_learn);
        assertTrue(current(sub) instanceof LearnMoreFragment);
        // The learn text must keep the paragraph break, two newlines, between "Thoughts are not
        // facts." and the next sentence.
        assertTrue(text(sub, R.id.txt_learn).contains("Thoughts are not facts.\n\nLook"));
        assertEquals(View.VISIBLE, view(sub, R.id.txt_learn_title).getVisibility());
        assertTrue(text(sub, R.id.txt_learn_title).length() > 0);
        clickText(sub, "Close");

        // Start on this tool leads first to the before rating, RateMeFragment.
        click(sub, R.id.layout_start);
        assertTrue(current(sub) instanceof RateMeFragment);
    }

    @Test
    public void aTurnedScreenOpensTheToolAgain() {
        DvaApplication.getInstance().getPreferences(RuntimeEnvironment.getApplication()).markSetupCompleted();
        // After each turn the recreated activity is back on the start screen, even once Start has
        // moved past it.
        SubMainActivity sub = turn(openTool("Grounding"));
        assertTrue(current(sub) instanceof HistoryFragment);
        click(sub, R.id.layout_start);
        assertTrue(current(turn(sub)) instanceof HistoryFragment);
    }

    @Test
    public void startGoesTheWayOfEachTool() {
        MainActivity main = home();
        tapMenuRow(main, "All tools");
        ListView tools = (ListView) view(main, R.id.lst_tools);

        // Start branches by tool: Physical Activity goes to a calendar event screen.
        tapRow(tools, "Physical Activity");
        SubMainActivity sub = open(main);
        click(sub, R.id.layout_start);
        assertTrue(current(sub) instanceof CalendarEventFragment);

        tapRow(tools, "Grounding");
        sub = open(main);
        click(sub, R.id.layout_start);
        // Without camera and flash features, Grounding shows this exact toast text and goes to
        // StressManagementFragment2.
        assertEquals("You do not have Camera/Flash so you wont be able to monitor your Heart Rate.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(sub) instanceof StressManagementFragment2);

        // Setting both FEATURE_CAMERA and FEATURE_CAMERA_FLASH on the shadow package manager makes
        // the same Grounding row take the heart-rate intro branch.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        tapRow(tools, "Grounding");
        sub = open(main);
        click(sub, R.id.layout_start);
        assertTrue(current(sub) instanceof HrmIntroOneFragment);
    }

    @Test
    public void ratingsBeforeAndAfterAreStoredInOneRowThenResults() {
        MainActivity main = home();
        SubMainActivity sub = openFromStressList(main, "Low or numb", "Accepting Feelings");
        click(sub, R.id.layout_start);
        ((SeekBar) view(sub, R.id.seekBar1)).setProgress(7);
        // Begin saves the before rating of 7 set on the seek bar. The preferences then hold the
        // row id of this run, and that row has a start value but no end time yet.
        click(sub, R.id.holder_begin_tool);
        assertTrue(current(sub) instanceof DoneRestartFragment);

        DvaUserDatabase db = DvaApplication.getInstance().getDatabase(sub);
        long row = DvaApplication.getInstance().getPreferences(sub).getCurrentToolId();
        ItemInfo started = db.getCommencedToolByLongId(row);
        assertEquals(7, started.getStartValue());
        assertNull(started.getEndTime());

        // Two Next taps and Done pass the tool's pages and reach the after rating.
        clickText(sub, "Next");
        clickText(sub, "Next");
        clickText(sub, "Done");
        assertTrue(current(sub) instanceof RateMeFragment);
        ((SeekBar) view(sub, R.id.seekBar1)).setProgress(2);
        // The after value of 2 is written to the same row as the before value and gives it an end
        // time, so one run is one row.
        click(sub, R.id.holder_begin_tool);
        ItemInfo finished = db.getCommencedToolByLongId(row);
        assertEquals(2, finished.getEndValue());
        assertNotNull(finished.getEndTime());

        assertTrue(current(sub) instanceof ResultStatsFragment);
        // The results screen shows both ratings as plain text.
        assertEquals("7", text(sub, R.id.txt_before_rate));
        assertEquals("2", text(sub, R.id.txt_after_rate));
    }

    @Test
    public void resultsScreenRatesFavouritesGoalsAndNextTool() {
        MainActivity main = home();
        // Distraction is run with the seek bars untouched. Start, Begin, two Next taps, Done and
        // Begin again reach the results.
        SubMainActivity sub = openFromStressList(main, "Low or numb", "Distraction");
        click(sub, R.id.layout_start);
        click(sub, R.id.holder_begin_tool);
        clickText(sub, "Next");
        clickText(sub, "Next");
        clickText(sub, "Done");
        click(sub, R.id.holder_begin_tool);
        assertTrue(current(sub) instanceof ResultStatsFragment);

        DvaUserDatabase db = DvaApplication.getInstance().getDatabase(sub);
        RatingBar stars = (RatingBar) view(sub, R.id.rate_the_tool);
        assertEquals(View.VISIBLE, view(sub, R.id.rating_view).getVisibility());
        // Setting four stars stores the rating for tool 10 straight away. It is compared with a
        // 0.01 tolerance because the rating is a float.
        stars.setRating(4);
        assertEquals(4f, db.getToolRating(10), 0.01);

        // The favourites holder toggles: the first click adds tool 10 and checks the box, and the
        // second click removes it.
        click(sub, R.id.holder_favourites);
        assertTrue(db.isFavourite(10));
        assertTrue(((CheckBox) view(sub, R.id.chk_fav)).isChecked());
        click(sub, R.id.holder_favourites);
        assertFalse(db.isFavourite(10));

        // The goals area must show a goal titled Launch Off and the Goal Complete! label.
        assertNotNull(findText(view(sub, R.id.goals_container), "Launch Off"));
        assertNotNull(findText(view(sub, R.id.goals_container), "Goal Complete!"));

        assertEquals("Accepting Feelings", text(sub, R.id.txt_next_tool));
        // The suggested next tool, Accepting Feelings, starts as tool 13, and this SubMainActivity
        // finishes.
        click(sub, R.id.holder_next_tool);
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(13, next.getIntExtra(BundleKeys.toolIdKey, 0));
        assertTrue(sub.isFinishing());
    }

    @Test
    public void restartDoneBackAndHome() {
        MainActivity main = home();
        SubMainActivity sub = openFromStressList(main, "Low or numb", "Accepting Feelings");
        click(sub, R.id.layout_start);
        click(sub, R.id.holder_begin_tool);
        // Back on a tool gives 10004, and MainActivity starts the same tool again.
        pressBack(sub);
        assertEquals(10004, shadowOf(sub).getResultCode());
        // No launch went through the framework, so the result is delivered by hand, with sub's own
        // intent standing for the request. After idle, MainActivity has queued the relaunch.
        shadowOf(main).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(13, again.getIntExtra(BundleKeys.toolIdKey, 0));

        // A fresh SubMainActivity is built from the relaunch intent and run through to the results
        // a second time.
        sub = Robolectric.buildActivity(SubMainActivity.class, again).setup().get();
        idle();
        click(sub, R.id.layout_start);
        click(sub, R.id.holder_begin_tool);
        clickText(sub, "Next");
        clickText(sub, "Next");
        clickText(sub, "Done");
        click(sub, R.id.holder_begin_tool);
        // The second run is no milestone: no stars to rate it.
        assertEquals(View.GONE, view(sub, R.id.rating_view).getVisibility());
        // Restart on the results goes back to the before rating. Back from there finishes the
        // activity.
        click(sub, R.id.holder_restart_tool);
        assertTrue(current(sub) instanceof RateMeFragment);
        pressBack(sub);
        assertTrue(sub.isFinishing());

        sub = Robolectric.buildActivity(SubMainActivity.class, again).setup().get();
        idle();
        // Back on a freshly opened start screen, before Start, gives 10001 instead of the 10004
        // given during a tool.
        pressBack(sub);
        assertEquals(10001, shadowOf(sub).getResultCode());

        // Home on a tool screen returns to the home menu.
        sub = Robolectric.buildActivity(SubMainActivity.class, again).setup().get();
        idle();
        clickHome(sub);
        assertEquals(10002, shadowOf(sub).getResultCode());
        // Delivering 10002 makes MainActivity show MenuFragment. Back there finishes MainActivity,
        // so the menu is the bottom screen.
        shadowOf(main).receiveResult(again, 10002, null);
        idle();
        assertTrue(current(main) instanceof MenuFragment);
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recommendationRules() {
        // The secondary database answers recommendation queries without any screen. The calls here
        // pass menu 2 with false, and menu 3 with true for the performance case checked last. Each
        // list of symptom ids is turned into recommended tools whose ids are compared in order.
        DatabaseHelper lookup = DvaApplication.getInstance().getSecondaryDatabase(RuntimeEnvironment.getApplication());
        // A lone symptom with exception tools keeps their priority order, unsorted.
        assertEquals(Arrays.asList(12, 10), steps(lookup.getRecommendedTools(lookup.getFilteredSymptoms(2, ids(4)), false)));
        // Exception tools join the others' tools; "Controlling Anger" only comes as an exception.
        assertEquals(Arrays.asList(1, 2, 3, 12, 10), steps(lookup.getRecommendedTools(lookup.getFilteredSymptoms(2, ids(1, 4)), false)));
        // Tool 13 stays only with symptom 5.
        assertEquals(Arrays.asList(1, 2, 3, 10), steps(lookup.getRecommendedTools(lookup.getFilteredSymptoms(2, ids(1, 10)), false)));
        assertEquals(Arrays.asList(10, 13), steps(lookup.getRecommendedTools(lookup.getFilteredSymptoms(2, ids(5, 10)), false)));
        // The performance menu takes only its own tools, and ignores exceptions.
        assertEquals(Arrays.asList(1, 2, 3, 7, 9), steps(lookup.getRecommendedTools(lookup.getFilteredSymptoms(3, ids(7, 9)), true)));
    }

    @Test
    public void groupsFollowHowManySymptomsAskForThem() {
        // Four sessions of types 2, 4, 2 and 3, and five tools given as (id, type) pairs: (1,1),
        // (3,3), (4,2), (7,4) and (5,2). Tracing through: type 2 tools 4 and 5 come first, then
        // tool 3 of type 3, tool 7 of type 4, and last tool 1, whose type no session has.
        ArrayList<Session> sessions = new ArrayList<>();
        for (int type : new int[]{2, 4, 2, 3}) {
            Session s = new Session();
            s.setToolType(type);
            sessions.add(s);
        }
        ArrayList<TaskProgress> items = new ArrayList<>();
        for (int[] tool : new int[][]{{1, 1}, {3, 3}, {4, 2}, {7, 4}, {5, 2}}) {
            TaskProgress t = new TaskProgress();
            t.setToolId(tool[0]);
            t.setToolType(tool[1]);
            items.add(t);
        }
        // Type 2 has two symptoms; 3 and 4 one each, in type order; type 1 none.
        assertEquals(Arrays.asList(4, 5, 3, 7, 1), steps(new ItemGroupSorter().groupAndSort(sessions, items)));
    }

    /**
     * Builds a modifiable ArrayList of symptom ids from the varargs; Arrays.asList alone gives a
     * fixed-size list.
     */
    private static ArrayList<Integer> ids(Integer... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }

    /**
     * Maps tools to their ids in order, so a whole recommended sequence is checked with one
     * assertEquals.
     */
    private static List<Integer> steps(List<TaskProgress> tools) {
        List<Integer> steps = new ArrayList<>();
        for (TaskProgress t : tools) steps.add(t.getToolId());
        return steps;
    }
}
