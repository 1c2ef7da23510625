/*
 * Checks My Goals, goal detail, the results history and the resilience survey screens against data
 * written straight into the user database. finishRun stores a run the way the rating screens do
 * and updates goal progress through GoalHelper. Each test then opens the screens from the home
 * menu, so the counts and text asserted come from those stored rows. The last test reads
 * GoalHelper's loaded goals directly to check each system goal's counting rule.
 */
package com.nordatec.dva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.database.DvaUserDatabase;
import com.nordatec.dva.fragments.GoalDetailFragment;
import com.nordatec.dva.fragments.GoalDetailReadOnlyFragment;
import com.nordatec.dva.fragments.HistoryGraphFragment;
import com.nordatec.dva.fragments.MyGoalsFragment;
import com.nordatec.dva.fragments.ResultStatsFragment;
import com.nordatec.dva.fragments.SurveyFragment;
import com.nordatec.dva.fragments.SurveyResultFragment;
import com.nordatec.dva.fragments.ToolHistoryFragment;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.GoalHelper;
import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.PersonalGoal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** My Goals, goal detail, my results history and survey history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoalsTest extends AppTestSupport {

    private Context app;
    private DvaUserDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DvaApplication.getInstance().getPreferences(app).markSetupCompleted();
        db = DvaApplication.getInstance().getDatabase(app);
        // Opens the secondary database before any screen needs it.
        DvaApplication.getInstance().getSecondaryDatabase(app);
    }

    private static String daysAgo(int days) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, -days);
        // Local time in the stored date format. Negative days give a future date, e.g. -30 is
        // thirty days ahead.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime());
    }

    /** A finished run of the tool, as the rating screens store it, then its goal progress. */
    private void finishRun(int toolId, String name, int type, int before, int after) {
        // startTool returns the new row id; finishing that row records the after value.
        db.finishTool((int) db.startTool(toolId, name, before, type), after);
        // The goal list is loaded on first use, because each test starts with it unset.
        if (GoalHelper.goals == null) GoalHelper.initGoals(app);
        GoalHelper.collectGoals(app, toolId);
    }

    private PersonalGoal addPersonalGoal(int toolId, int uses) {
        return addPersonalGoal(toolId, uses, 1, -30);
    }

    /**
     * Dates are days back from now, e.g. (10, 5) runs from ten days ago to five days ago and has
     * already ended; the default is from yesterday until thirty days ahead.
     */
    private PersonalGoal addPersonalGoal(int toolId, int uses, int startDaysAgo, int endDaysAgo) {
        PersonalGoal goal = new PersonalGoal(0, "Personal Goal : Grounding", "Grounding", 0, 0, R.drawable.goal_personal_ring);
        goal.setLevel(uses);
        goal.setToolId(toolId);
        goal.setStartDate(daysAgo(startDaysAgo));
        goal.setEndDate(daysAgo(endDaysAgo));
        db.addUserGoal(goal);
        return goal;
    }

    private static MyGoalsFragment myGoals(MainActivity main) {
        clickText(main, "My Goals");
        return (MyGoalsFragment) current(main);
    }

    @Test
    public void myGoalsShowsProgressReminderAndDeletesPersonalGoals() {
        finishRun(4, "Thought Stopping", 2, 7, 3);
        PersonalGoal personal = addPersonalGoal(2, 3);
        db.addResilienceSurvey(3.2, daysAgo(40));
        MainActivity main = startMain();
        myGoals(main);

        GridView grid = (GridView) view(main, R.id.grid_view);
        // The seven goals left after the personal one is deleted, plus the personal goal.
        assertEquals(8, grid.getAdapter().getCount());
        // The one finished run achieves Launch Off only.
        assertEquals("1 of 8 goals achieved", ((TextView) view(main, R.id.total_progress_text)).getText().toString());
        // The last survey was 40 days ago, so the reminder shows; after a survey two days ago it
        // is gone.
        assertEquals(View.VISIBLE, view(main, R.id.reminder_icon).getVisibility());
        View survey = view(main, R.id.survey_button);
        // The survey button's label ends before the reminder icon starts, and the survey and
        // results buttons line up at the top.
        assertTrue(findText(survey, "Resilience survey").getRight() <= view(main, R.id.reminder_icon).getLeft());
        assertEquals(view(main, R.id.results_button).getTop(), survey.getTop());

        // Long-pressing a system goal refuses deletion with a toast.
        longPressRow(grid, "Launch Off");
        assertEquals("You can only delete Personal Goals", ShadowToast.getTextOfLatestToast());
        // The personal goal's one section keeps its header through the reload on resume.
        tapRow(grid, "Personal Goal : Grounding");
        // A header row plus the goal's one tool row.
        assertEquals(2, ((ListView) view(main, R.id.button_container)).getAdapter().getCount());
        main.getSupportFragmentManager().popBackStack();
        idle();
        grid = (GridView) view(main, R.id.grid_view);
        longPressRow(grid, "Personal Goal : Grounding");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(7, ((GridView) view(main, R.id.grid_view)).getAdapter().getCount());
        assertEquals("1 of 7 goals achieved", ((TextView) view(main, R.id.total_progress_text)).getText().toString());
        assertEquals(7, ((android.widget.ProgressBar) view(main, R.id.ProgressBar)).getMax());
        // Deleting the goal also removes its progress row.
        assertFalse(db.goalProgressExists(personal.getId(), 0));

        db.addResilienceSurvey(3.5, daysAgo(2));
        main.getSupportFragmentManager().popBackStack();
        idle();
        myGoals(main);
        assertEquals(View.GONE, view(main, R.id.reminder_icon).getVisibility());
    }

    @Test
    public void goalDetailListsItsToolsAndOpensOne() {
        finishRun(4, "Thought Stopping", 2, 7, 3);
        MainActivity main = startMain();
        myGoals(main);
        tapRow((GridView) view(main, R.id.grid_view), "Launch Off");
        assertTrue(current(main) instanceof GoalDetailFragment);
        // One finished run completes Launch Off.
        assertEquals("100% completed", ((TextView) view(main, R.id.percentage_text)).getText().toString());

        ListView tools = (ListView) view(main, R.id.button_container);
        // Sixteen rows are listed.
        assertEquals(16, tools.getAdapter().getCount());
        View done = findText(tools, "Thought Stopping");
        // The date line sits in the same row as the tool name.
        assertNotNull(findText((View) done.getParent(), "Last completed today"));
        tapRow(tools, "Grounding");
        Intent open = shadowOf(main).getNextStartedActivity();
        // Grounding opens with tool id 2.
        assertEquals(2, open.getIntExtra(BundleKeys.toolIdKey, 0));
        // Turned, the goal's screen is made again before the home menu opens.
        main = turn(main);
        assertTrue(current(main) instanceof com.nordatec.dva.fragments.MenuFragment);

        // From the results screen the same goal opens read-only.
        main.popToHome();
        idle();
        tapRow((ListView) view(main, R.id.lst_menu), "All tools");
        tapRow((ListView) view(main, R.id.lst_tools), "Accepting Feelings");
        SubMainActivity sub = start(Robolectric.buildActivity(SubMainActivity.class, shadowOf(main).getNextStartedActivity()));
        // Accepting Feelings is stepped through with Next, Next and Done to reach its results.
        click(sub, R.id.layout_start);
        clickText(sub, "Next");
        clickText(sub, "Next");
        clickText(sub, "Done");
        assertTrue(current(sub) instanceof ResultStatsFragment);
        // The results screen links to the Connect Four goal.
        clickText(sub, "Connect Four");
        assertTrue(current(sub) instanceof GoalDetailReadOnlyFragment);
        tools = (ListView) view(sub, R.id.button_container);
        assertNotNull(findText(tools, "Thought Stopping"));
        tapRow(tools, "Quick Ways");
        assertTrue(current(sub) instanceof GoalDetailReadOnlyFragment);
        assertTrue(current(turn(sub)) instanceof com.nordatec.dva.fragments.HistoryFragment);
    }

    @Test
    public void myResultsShowsEachToolsHistoryAsListAndChart() {
        finishRun(4, "Thought Stopping", 2, 7, 3);
        finishRun(4, "Thought Stopping", 2, 6, 2);
        // The true flag marks a heart-rate run (80 before, 70 after), so its graph legend uses the
        // bpm text.
        db.finishToolRecord((int) db.startTool(1, "Controlled Breathing", 80, 1), 70, true);
        MainActivity main = startMain();
        myGoals(main);
        click(main, R.id.results_button);
        assertTrue(current(main) instanceof ToolHistoryFragment);

        tapRow((ListView) view(main, R.id.lst_tools), "Thought Stopping");
        assertTrue(current(main) instanceof HistoryGraphFragment);
        ListView runs = (ListView) view(main, R.id.lst_tools_history);
        assertEquals(2, runs.getAdapter().getCount());
        // The graph is shown first and the list is hidden.
        assertFalse(runs.isShown());
        View graphBox = findText(main.getWindow().getDecorView(), "Graph");
        int[] at = new int[2];
        graphBox.getLocationInWindow(at);
        // The Graph tab's content stays inside the window on the right.
        assertTrue(at[0] + graphBox.getWidth() - graphBox.getPaddingRight() < main.getWindow().getDecorView().getWidth());
        assertEquals(main.getString(R.string.graph_before_rate), ((TextView) view(main, R.id.txt_before_legend)).getText().toString());
        LineChart chart = (LineChart) view(main, R.id.chart1);
        // The drawn line uses this blue.
        assertTrue(colourPixels(chart, Color.rgb(44, 152, 207)) > 0);
        clickText(main, "List");
        assertTrue(runs.isShown());
        assertFalse(chart.isShown());

        main.getSupportFragmentManager().popBackStack();
        idle();
        tapRow((ListView) view(main, R.id.lst_tools), "Controlled Breathing");
        assertEquals(main.getString(R.string.graph_before_bpm), ((TextView) view(main, R.id.txt_before_legend)).getText().toString());
    }

    @Test
    public void surveyHistoryShowsScoresWithMarkerAndAddsANewOne() {
        db.addResilienceSurvey(2.5, daysAgo(40));
        db.addResilienceSurvey(4.5, daysAgo(5));
        MainActivity main = startMain();
        myGoals(main);
        click(main, R.id.survey_button);
        assertTrue(current(main) instanceof SurveyFragment);
        clickText(main, "List");
        assertEquals(2, ((ListView) view(main, R.id.lst_history)).getAdapter().getCount());
        clickText(main, "Graph");

        LineChart chart = (LineChart) view(main, R.id.chart1);
        // The survey line uses the res_sur_3 colour.
        assertTrue(colourPixels(chart, app.getResources().getColor(R.color.res_sur_3)) > 0);
        // The white line stands on a dark ground.
        assertTrue(contrast(Color.WHITE, drawn(chart).getPixel(1, 1)) >= 4.5);
        // A tap near the top right of the chart selects a point, and the marker drawn for it uses
        // very light grey.
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() - 20, 20, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, chart.getWidth() - 20, 20, 0));
        assertTrue(colourPixels(chart, app.getResources().getColor(R.color.very_light_grey)) > 0);

        click(main, R.id.layout_start);
        SeekBar slider = (SeekBar) view(main, R.id.seekBar1);
        // Six questions, each answered with 2 before moving on.
        for (int i = 0; i < 6; i++) {
            slider.setProgress(2);
            click(main, R.id.holder_begin_tool);
        }
        assertTrue(current(main) instanceof SurveyResultFragment);
        TextView score = (TextView) view(main, R.id.survey_result_text);
        // At least 3:1 contrast, the rule for large text.
        assertTrue(contrast(score.getCurrentTextColor(), backgroundColour(score)) >= 3);
        assertEquals(3, db.getResilienceSurveys().size());
        click(main, R.id.goals_button);
        click(main, R.id.survey_button);
        clickText(main, "List");
        assertEquals(3, ((ListView) view(main, R.id.lst_history)).getAdapter().getCount());
    }

    @Test
    public void systemGoalsFollowTheirRules() {
        // Keyed by id for goals whose current flag is 1 and by negative id for the rest, so
        // entries that share an id do not overwrite each other.
        Map<Integer, Goal> goals = new HashMap<>();
        finishRun(1, "Controlled Breathing", 1, 5, 2);
        finishRun(2, "Grounding", 1, 5, 2);
        finishRun(4, "Thought Stopping", 2, 5, 2);
        // Eight more runs make nine of tool 1.
        for (int i = 0; i < 8; i++) finishRun(1, "Controlled Breathing", 1, 5, 2);
        PersonalGoal personal = addPersonalGoal(2, 3);
        // A goal that ended five days ago, so runs made now do not count towards it.
        PersonalGoal past = addPersonalGoal(2, 3, 10, 5);
        // My Goals loads the goals again, the new personal goal with them.
        GoalHelper.initGoals(app);
        // A second Grounding run; both runs fall inside the current personal goal's dates, which
        // gives it 2.
        finishRun(2, "Grounding", 1, 5, 2);
        GoalHelper.initGoals(app);
        for (Goal g : GoalHelper.goals) goals.put(g.getCurrent() == 1 ? g.getId() : -g.getId(), g);

        // Launch Off: any finished tool.
        assertEquals(1, goals.get(1).getProgress());
        // Breathing Master: one step a run of tool 1, ten in all (nine so far).
        assertEquals(9, goals.get(2).getTarget());
        assertEquals(0, goals.get(2).getProgress());
        // Get Physical: distinct tools of type 1 finished, out of the three of that type.
        assertEquals(2, goals.get(3).getTarget());
        assertEquals(3, goals.get(3).getMax());
        // Connect Four: distinct tool types finished.
        assertEquals(2, goals.get(4).getTarget());
        // Resilience Shield: distinct tools finished, out of every tool.
        assertEquals(3, goals.get(6).getTarget());
        assertEquals(12, goals.get(6).getMax());
        // A personal goal counts the runs of its tool inside its dates.
        assertEquals(2, goals.get(-personal.getId()).getTarget());
        assertEquals(0, goals.get(-past.getId()).getTarget());

        // The tenth run of tool 1 completes Breathing Master.
        finishRun(1, "Controlled Breathing", 1, 5, 2);
        GoalHelper.initGoals(app);
        for (Goal g : GoalHelper.goals) if (g.getCurrent() == 1 && g.getId() == 2) assertEquals(1, g.getProgress());
        // Launch Off and Breathing Master.
        assertEquals(2, db.countAchievedGoals());
        // The lookup database is let go after each load, so the same handle loads again.
        assertEquals(db.getGoalsWithProgress().size(), db.getGoalsWithProgress().size());
    }

}
