/*
 * Robolectric tests of first-run setup, the resilience survey, the home menu and the screens
 * reached from it, checked through stored preferences, database rows, started intents and log
 * output. Preferences are fetched again on every call to prefs(), so each assertion reads the
 * values the app stored after the last step. home() marks setup done and starts on the menu,
 * surveyFromSetup() accepts the terms and clicks through to the survey, and answerSurvey() moves
 * the survey slider with synthetic touches, as a user would. The last test calls RatingHelper
 * directly to pin the reversal rule and the band edges.
 */
package com.nordatec.dva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.fragments.ContactsFragment;
import com.nordatec.dva.fragments.DataCollectionFragment;
import com.nordatec.dva.fragments.LearnMoreFragment;
import com.nordatec.dva.fragments.MenuFragment;
import com.nordatec.dva.fragments.MyGoalsFragment;
import com.nordatec.dva.fragments.PerformanceTrainingFragment;
import com.nordatec.dva.fragments.PersonalizeFragment;
import com.nordatec.dva.fragments.SettingsFragment;
import com.nordatec.dva.fragments.StressManagementFragment;
import com.nordatec.dva.fragments.SurveyFragment;
import com.nordatec.dva.fragments.SurveyFragment2;
import com.nordatec.dva.fragments.SurveyResultFragment;
import com.nordatec.dva.fragments.ToolsFragment;
import com.nordatec.dva.helpers.AppPreferences;
import com.nordatec.dva.helpers.RatingHelper;
import com.nordatec.dva.model.Rating;
import com.nordatec.dva.model.Step;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Setup, the resilience survey, the home menu, contacts, settings, learn more and analytics. */
@RunWith(RobolectricTestRunner.class)
public class SetupAndMenuTest extends AppTestSupport {

    private static AppPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        return DvaApplication.getInstance().getPreferences(app);
    }

    private static void chooseGroup(ExpandableListView list, int group) {
        // Converts the group index to its flat position so the header view can be clicked; the
        // group index is passed as the row id.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat), flat, group);
        idle();
    }

    private static MainActivity home() {
        prefs().markSetupCompleted();
        MainActivity main = startMain();
        assertTrue(current(main) instanceof MenuFragment);
        return main;
    }

    private static void tapMenuRow(MainActivity main, int position) {
        ListView list = (ListView) view(main, R.id.lst_menu);
        // getChildAt uses the position directly, so this works only for rows that are laid out on
        // screen, and the position is passed as the row id too.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Taps the slider at the value, as a finger does. */
    private static void touchValue(SeekBar slider, int value) {
        // Maps a value to the track: the fraction is (value - 1) / max across the width between
        // the paddings. With a max of 4, value 3 lands halfway along the track, past the left
        // padding.
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * (value - 1) / (float) slider.getMax();
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point, at half the slider's height,
        // form a tap rather than a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        idle();
    }

    /** Answers questions with the given values, each followed by Next (or Finish). */
    private static void answerSurvey(MainActivity main, int... values) {
        assertTrue(current(main) instanceof SurveyFragment2);
        SeekBar slider = (SeekBar) view(main, R.id.seekBar1);
        for (int i = 0; i < values.length; i++) {
            touchValue(slider, values[i]);
            // The same button serves as Next and as Finish, so one click per value moves through
            // every question.
            click(main, R.id.holder_begin_tool);
        }
    }

    /** Past the accepted terms, the personal choice and data collection, the setup survey starts. */
    private static MainActivity surveyFromSetup() {
        prefs().markTermsAccepted();
        MainActivity main = startMain();
        // The two Next presses pass the personal choice and data collection screens with their
        // default selections.
        click(main, R.id.holder_next);
        click(main, R.id.holder_next);
        click(main, R.id.layout_start);
        return main;
    }

    @Test
    public void setupStoresEachChoiceAndCompletes() {
        MainActivity main = startMain();
        // Ticking the box both stores acceptance of the terms and moves on to the personal choice
        // screen.
        click(main, R.id.checkbox_holder);
        assertTrue(prefs().isTermsAccepted());
        assertTrue(current(main) instanceof PersonalizeFragment);

        ExpandableListView types = (ExpandableListView) view(main, R.id.explst_personalize);
        assertEquals(3, types.getExpandableListAdapter().getGroupCount());
        assertEquals("Former serving", types.getExpandableListAdapter().getGroup(1));
        chooseGroup(types, 1);
        // A second tap on the same group clears the choice, so Next is disabled and clicking it
        // leaves the screen unchanged.
        chooseGroup(types, 1);
        assertFalse(view(main, R.id.holder_next).isEnabled());
        click(main, R.id.holder_next);
        assertTrue(current(main) instanceof PersonalizeFragment);
        chooseGroup(types, 1);
        assertTrue(view(main, R.id.holder_next).isEnabled());
        click(main, R.id.holder_next);
        // Group index 1 is stored as user type 2; the settings test below likewise stores group 2
        // as type 3.
        assertEquals(2, prefs().getUserType());
        assertTrue(current(main) instanceof DataCollectionFragment);

        ((ToggleButton) view(main, R.id.switch_data)).setChecked(false);
        click(main, R.id.holder_next);
        assertFalse(prefs().isAnalyticsAllowed());
        assertTrue(current(main) instanceof SurveyFragment);
        assertTrue(((TextView) view(main, R.id.survey_intro)).getText().length() > 0);
        // Moving on from the survey intro without answering still completes setup and opens the
        // menu.
        click(main, R.id.layout_next);
        assertTrue(current(main) instanceof MenuFragment);
        assertTrue(prefs().isSetupCompleted());

        // A fresh launch after setup opens straight on the menu.
        assertTrue(current(startMain()) instanceof MenuFragment);
    }

    @Test
    public void surveyFromSetupScoresStoresAndLeadsHome() {
        MainActivity main = surveyFromSetup();

        // Questions 2, 4 and 6 are reversed: 1,2,5,3,2,1 counts as 1,4,5,3,2,5.
        answerSurvey(main, 1, 2);
        // Back from question 3, moved meanwhile, shows and keeps the answer to question 2.
        touchValue((SeekBar) view(main, R.id.seekBar1), 4);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(main, R.id.view_survey_pager);
        pressBack(main);
        // Pager index 1 is question 2, shown with its earlier answer rather than the value the
        // slider was moved to.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", ((TextView) view(main, R.id.txt_value)).getText().toString());
        answerSurvey(main, 2, 5, 3, 2);
        // On the last question, index 5, the button reads Finish.
        assertEquals("Finish", ((TextView) view(main, R.id.txt_tool_rate)).getText().toString());
        // Swiped back to question 5, its answer shows, and Next goes on to question 6 again.
        pager.setCurrentItem(4);
        idle();
        assertEquals("2", ((TextView) view(main, R.id.txt_value)).getText().toString());
        assertEquals("Next", ((TextView) view(main, R.id.txt_tool_rate)).getText().toString());
        click(main, R.id.holder_begin_tool);
        assertEquals(5, pager.getCurrentItem());
        answerSurvey(main, 1);

        assertTrue(current(main) instanceof SurveyResultFragment);
        // The adjusted answers 1, 4, 5, 3, 2 and 5 sum to 20, and 20 / 6 = 3.333 is shown with one
        // decimal and falls in the moderate band.
        assertEquals("3.3", ((TextView) view(main, R.id.survey_result_text)).getText().toString());
        assertEquals("Moderate resilience", ((TextView) view(main, R.id.user_result_title)).getText().toString());
        SQLiteDatabase db = userDb(main);
        android.database.Cursor c = db.rawQuery("select Score, CompletedTime from ResilienceSurvey", null);
        assertTrue(c.moveToFirst());
        assertEquals(3.333, c.getDouble(0), 0.001);
        // The completion time is stored as text in the form year-month-day hours:minutes:seconds.
        assertTrue(c.getString(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        c.close();
        db.close();

        click(main, R.id.next_button);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The result screen's next button starts a new MainActivity and finishes the current one.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTurnedScreenIsMadeAgainWithoutStoringTheScoreTwice() {
        MainActivity main = surveyFromSetup();
        main = turn(main);
        // Recreated mid-survey during setup, the activity opens on the menu.
        assertTrue(current(main) instanceof MenuFragment);

        clickText(main, "My Goals");
        click(main, R.id.survey_button);
        click(main, R.id.layout_start);
        answerSurvey(main, 3, 3, 3, 3, 3, 3);
        assertTrue(current(main) instanceof SurveyResultFragment);
        turn(main);
        // Recreating the activity while the result is shown must not save the score again, so
        // exactly one survey row remains.
        assertEquals(1, DvaApplication.getInstance().getDatabase(main).getResilienceSurveys().size());
    }

    @Test
    public void surveyFromMyGoalsReturnsToMyGoals() {
        MainActivity main = home();
        clickText(main, "My Goals");
        assertTrue(current(main) instanceof MyGoalsFragment);
        click(main, R.id.survey_button);
        click(main, R.id.layout_start);
        answerSurvey(main, 2, 4, 2, 4, 2, 4);
        assertTrue(current(main) instanceof SurveyResultFragment);
        // Reversing the 4s gives 2, so all six answers count as 2 and the average of 2 is in the
        // low band.
        assertEquals("Low resilience", ((TextView) view(main, R.id.user_result_title)).getText().toString());
        // Started from My Goals, the result screen offers a way back to My Goals instead of the
        // menu.
        click(main, R.id.goals_button);
        assertTrue(current(main) instanceof MyGoalsFragment);
    }

    @Test
    public void homeMenuRowsOpenTheirScreens() {
        MainActivity main = home();
        ListView rows = (ListView) view(main, R.id.lst_menu);
        assertEquals(4, rows.getAdapter().getCount());
        // Back returns to the menu from each, also once Performance training has reset the stack.
        Class<?>[] screens = {ContactsFragment.class, StressManagementFragment.class,
                PerformanceTrainingFragment.class, ToolsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            tapMenuRow(main, i);
            // Exact class equality, not instanceof, so a subclass of the expected screen would
            // fail here.
            assertEquals(screens[i], current(main).getClass());
            pressBack(main);
            assertTrue(current(main) instanceof MenuFragment);
        }
        clickText(main, "My Goals");
        pressBack(main);
        assertTrue(current(main) instanceof MenuFragment);
        clickText(main, "About Resilience");
        assertTrue(current(main) instanceof LearnMoreFragment);
        assertTrue(((TextView) view(main, R.id.txt_learn)).getText().toString().contains("Resilience is the ability"));
        clickText(main, "Close");
        assertTrue(current(main) instanceof MenuFragment);
        clickText(main, "Settings");
        assertTrue(current(main) instanceof SettingsFragment);
    }

    @Test
    public void contactsOfTheUserTypeCallOnTap() {
        prefs().setUserType(3);
        MainActivity main = home();
        tapMenuRow(main, 0);
        ListView list = (ListView) view(main, R.id.lst_contacts);
        // Emergency header, its two contacts, Support header, its two contacts for user type 3.
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(4), 4, 4);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550103", call.getDataString());
    }

    @Test
    public void settingsStoreSwitchesPersonalizeAndClearData() {
        MainActivity main = home();
        clickText(main, "Settings");
        ((ToggleButton) view(main, R.id.switch_audio_data)).performClick();
        ((ToggleButton) view(main, R.id.switch_data)).performClick();
        assertTrue(prefs().isAudioMaleFemale());
        assertFalse(prefs().isAnalyticsAllowed());
        assertEquals("Version 1.0(1)", ((TextView) view(main, R.id.txt_app_version)).getText().toString());

        click(main, R.id.btn_personalization);
        // Choosing group 2 and pressing Next returns to settings rather than continuing setup, and
        // it leaves the two switches as they were.
        chooseGroup((ExpandableListView) view(main, R.id.explst_personalize), 2);
        click(main, R.id.holder_next);
        assertEquals(3, prefs().getUserType());
        assertTrue(current(main) instanceof SettingsFragment);
        assertTrue(((ToggleButton) view(main, R.id.switch_audio_data)).isChecked());
        assertFalse(((ToggleButton) view(main, R.id.switch_data)).isChecked());

        DvaApplication.getInstance().getDatabase(main).addResilienceSurvey(3.0, "2026-01-01 10:00:00");
        click(main, R.id.btn_clear_data);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog resets setup, returns the user type to 1 and empties the survey
        // table.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs().isSetupCompleted());
        assertEquals(1, prefs().getUserType());
        assertTrue(DvaApplication.getInstance().getDatabase(main).getResilienceSurveys().isEmpty());
    }

    @Test
    public void learnMoreBreaksParagraphsAndCloses() {
        prefs().markTermsAccepted();
        MainActivity main = startMain();
        click(main, R.id.holder_next);
        click(main, R.id.holder_next);
        click(main, R.id.layout_learn);
        assertTrue(current(main) instanceof LearnMoreFragment);
        String text = ((TextView) view(main, R.id.txt_learn)).getText().toString();
        // Paragraphs of the learn-more text are separated by a blank line.
        assertTrue(text.contains("1 to 5.\n\nRepeat"));
        clickText(main, "Close");
        // Close returns to the screen the text was opened from, here the survey intro.
        assertTrue(current(main) instanceof SurveyFragment);
    }

    @Test
    public void analyticsEventsOnlyWhileAllowed() {
        MainActivity main = home();
        tapMenuRow(main, 0);
        // One analytics log line per tracked screen while analytics is allowed; this one names the
        // main menu.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").size());
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("Main Menu"));
        prefs().setAnalyticsAllowed(false);
        // Analytics is turned off while the menu is still open, then the back stack is popped so
        // the same row can be tapped again.
        main.getSupportFragmentManager().popBackStack();
        idle();
        tapMenuRow(main, 0);
        // The count stays at one, so no new event was logged after analytics was disabled.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").size());
    }

    @Test
    public void surveyScoreReversesEvenItemsAndPicksBand() {
        String[] ranking = {"low", "moderate", "good", "high"};
        String[] notes = {"1", "2", "3", "4"};
        ArrayList<Step> steps = Step.createSteps(new String[]{"a", "b", "c", "d", "e", "f"});
        int[] answers = {4, 2, 3, 1, 5, 4};
        for (int i = 0; i < 6; i++) steps.get(i).setLevel(answers[i]);
        // Reversed items: 2 -> 4, 1 -> 5, 4 -> 2; average of 4,4,3,5,5,2 is 23/6.
        double score = RatingHelper.averageRating(RatingHelper.adjustRatings(steps));
        // 23 / 6 is about 3.83, which falls in the "good" band.
        assertEquals(23.0 / 6, score, 1e-9);
        assertEquals("good", RatingHelper.buildRatingResult(score, ranking, notes).getLabel());
        // The band edges: just below 3.0 is low, 3.0 is moderate, 3.69 is good and 4.29 is high.
        assertEquals("low", RatingHelper.buildRatingResult(2.99, ranking, notes).getLabel());
        assertEquals("moderate", RatingHelper.buildRatingResult(3.0, ranking, notes).getLabel());
        assertEquals("good", RatingHelper.buildRatingResult(3.69, ranking, notes).getLabel());
        assertEquals("high", RatingHelper.buildRatingResult(4.29, ranking, notes).getLabel());
        // The colour bands split at 3.5, with 3.5 itself in the lower band.
        assertEquals(R.color.res_sur_2, RatingHelper.ratingColorRes(3.5));
        assertEquals(R.color.res_sur_3, RatingHelper.ratingColorRes(3.51));
    }
}
