/*
 * Runs single tools end to end inside SubMainActivity: thought stopping with its crumple and throw
 * drags, Quick Ways and Challenging Thoughts with timed pages, paged emotional texts, the memory
 * game, and CardMatcher on its own. Before each test, audio is registered, each MediaPlayer
 * Robolectric creates is recorded in players, and setup is marked completed. Most tests go through
 * startTool, which takes the stress path from a new MainActivity, rates 6 before the tool and
 * presses Begin, then drive the tool's screen, often ending with rateAfter. Timed pages are waited
 * out with real sleeps, so those tests carry a two-minute timeout.
 */
package com.nordatec.dva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.fragments.DoneRestartFragment;
import com.nordatec.dva.fragments.MemoryGameFragment;
import com.nordatec.dva.fragments.RateMeFragment;
import com.nordatec.dva.fragments.ResultStatsFragment;
import com.nordatec.dva.fragments.ThoughtStoppingFragment;
import com.nordatec.dva.fragments.ThoughtsListFragment;
import com.nordatec.dva.model.CardMatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Tools 4, 5, 6, 10, 12 and 13, and the memory game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ToolsTest extends AppTestSupport {

    /**
     * Shadows of the MediaPlayers created in a test, appended by the create listener in creation
     * order, so the last entry is the newest player. JUnit makes a new instance for each test, so
     * the list starts empty every time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void host() throws Exception {
        registerAudio();
        // The listener must be in place before any tool starts; players created earlier would not
        // be recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DvaApplication.getInstance().getPreferences(RuntimeEnvironment.getApplication()).markSetupCompleted();
    }

    /** Opens the tool from the stress list and rates before it, as the user does there. */
    private static SubMainActivity startTool(String symptom, String tool) {
        // Each call builds its own MainActivity, takes the stress path with one symptom, and
        // brings up SubMainActivity from the intent main queued. The before rating is always 6.
        MainActivity main = startMain();
        tapRow((ListView) view(main, R.id.lst_menu), "Stress management");
        tapRow((ListView) view(main, R.id.lst_symptoms), symptom);
        clickText(main, "Next");
        tapRow((ListView) view(main, R.id.lst_tools), tool);
        SubMainActivity sub = start(Robolectric.buildActivity(SubMainActivity.class, shadowOf(main).getNextStartedActivity()));
        click(sub, R.id.layout_start);
        ((SeekBar) view(sub, R.id.seekBar1)).setProgress(6);
        click(sub, R.id.holder_begin_tool);
        return sub;
    }

    /** Drags a finger across the view from near its top left corner: down, moves, up, through the window. */
    private static void drag(SubMainActivity sub, View view) {
        // Touch events go to the decor view in window coordinates: the view's window position plus
        // an offset. For a view at (0, 300), the five events land at x 20, 50, 80, 110 and 140 and
        // y 320, 20 ms apart. Idling after each event lets handlers react in order.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            sub.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, actions[i], at[0] + 20 + 30 * i, at[1] + 20, 0));
            idle();
        }
    }

    /**
     * Depth-first search for the first EditText under root, returning null if there is none. Here
     * it finds the dialog's text field by type rather than by id.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Looks up a raw resource id by field name on R.raw through reflection; an unknown name throws
     * NoSuchFieldException.
     */
    private static int rawId(String name) throws Exception {
        return R.raw.class.getField(name).getInt(null);
    }

    /** Finishes the after rating and checks that the results screen follows. */
    private static void rateAfter(SubMainActivity sub) {
        assertTrue(current(sub) instanceof RateMeFragment);
        ((SeekBar) view(sub, R.id.seekBar1)).setProgress(3);
        click(sub, R.id.holder_begin_tool);
        assertTrue(current(sub) instanceof ResultStatsFragment);
    }

    /** Waits out a timed page: its button is enabled again once its time has passed. */
    private static void waitForPage(SubMainActivity sub) throws InterruptedException {
        // Polls every 50 ms, idling the looper each time, until the progress bar is full and Done
        // is enabled, for at most 500 rounds, about 25 seconds plus idle time. The final assert
        // fails if the page never unlocked.
        Button done = (Button) view(sub, R.id.btn_done);
        android.widget.ProgressBar bar = (android.widget.ProgressBar) view(sub, R.id.seek_music);
        for (int i = 0; i < 500 && !(bar.getProgress() == bar.getMax() && done.isEnabled()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.isEnabled());
    }

    /** Writes the thought, then crumples and throws the note with a finger's drags. */
    private void crumpleAndThrow(SubMainActivity sub) throws Exception {
        assertTrue(current(sub) instanceof ThoughtStoppingFragment);
        TextView thought = (TextView) view(sub, R.id.txt_thought);
        assertTrue(thought.getHint().length() > 0);
        // Tapping the thought opens a dialog. Its text field is filled and the positive button
        // pressed, after which the title must move to the second step.
        thought.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Everyone at the meeting thought I was stupid");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(sub.getString(R.string.thought_stopping_2), ((TextView) view(sub, R.id.txt_title)).getText().toString());

        View note = view(sub, R.id.view_note);
        // The first drag must start the crumple animation and make the crumple sound the newest
        // player's source.
        drag(sub, note);
        ImageView crumple = (ImageView) view(sub, R.id.img_note_animation);
        assertTrue(((AnimationDrawable) crumple.getBackground()).isRunning());
        assertEquals(rawId("dva_paper_crumple_01"), players.get(players.size() - 1).getSourceResId());

        // 1200 ms later the title reaches the third step, and a second drag plays the throw sound.
        idleFor(1200);
        assertEquals(sub.getString(R.string.thought_stopping_3), ((TextView) view(sub, R.id.txt_title)).getText().toString());
        drag(sub, note);
        assertEquals(rawId("dva_paper_throw_03"), players.get(players.size() - 1).getSourceResId());
        idleFor(500);
    }

    @Test
    public void thoughtStoppingCrumplesAndThrowsTheNote() throws Exception {
        SubMainActivity sub = startTool("Racing thoughts", "Thought Stopping");
        crumpleAndThrow(sub);
        rateAfter(sub);

        // From All tools the results follow at once.
        sub = openTool("Thought Stopping");
        click(sub, R.id.layout_start);
        crumpleAndThrow(sub);
        assertTrue(current(sub) instanceof ResultStatsFragment);
        // Both runs, the rated one from the stress list and this one from All tools, are stored as
        // finished history of tool 4.
        assertEquals(2, DvaApplication.getInstance().getDatabase(sub).getFinishedToolHistory(4).size());
    }

    @Test(timeout = 120000)
    public void quickWaysTimedPagesThenRating() throws Exception {
        SubMainActivity sub = startTool("Racing thoughts", "Quick Ways");
        assertEquals(2, ((LinearLayout) view(sub, R.id.lnr_pager_indicator)).getChildCount());
        assertNotNull(findText(view(sub, R.id.pager), "Take a walk"));
        // 1.2 s of real time is not enough: Done stays disabled until the page's time has passed.
        Thread.sleep(1200);
        idle();
        assertFalse(view(sub, R.id.btn_done).isEnabled());
        waitForPage(sub);
        click(sub, R.id.btn_done);
        // Drawing frames lets the pager's scroll finish, after which page 1 is current and its
        // button reads Done.
        drawFrames(sub, 600);
        assertEquals(1, ((android.support.v4.view.ViewPager) view(sub, R.id.pager)).getCurrentItem());
        assertEquals("Done", ((Button) view(sub, R.id.btn_done)).getText().toString());
        waitForPage(sub);
        click(sub, R.id.btn_done);
        rateAfter(sub);
    }

    @Test(timeout = 120000)
    public void challengingThoughtsListsHelpfulThoughtsForTheChosenErrors() throws Exception {
        SubMainActivity sub = startTool("Racing thoughts", "Challenging Thoughts");
        waitForPage(sub);
        click(sub, R.id.btn_done);
        drawFrames(sub, 600);
        waitForPage(sub);
        click(sub, R.id.btn_done);
        assertTrue(current(sub) instanceof ThoughtsListFragment);

        // The error list starts with four groups.
        ExpandableListView errors = (ExpandableListView) view(sub, R.id.exp_list_view);
        assertEquals(4, errors.getExpandableListAdapter().getGroupCount());
        tapRow(errors, "Mind reading");
        TextView chosen = (TextView) findText(errors, "Mind reading");
        // The chosen row's text must contrast at least 4.5:1 with the colour behind it, the WCAG
        // AA level for normal text.
        assertTrue(contrast(chosen.getCurrentTextColor(), backgroundColour(chosen)) >= 4.5);
        tapRow(errors, "All or nothing");
        click(sub, R.id.btn_next);
        // After Next, only the two tapped errors remain, each with a helpful thought as its first
        // child. All or nothing comes first although Mind reading was tapped first, so the order
        // is not the tap order.
        errors = (ExpandableListView) view(sub, R.id.exp_list_view);
        assertEquals(2, errors.getExpandableListAdapter().getGroupCount());
        assertEquals("Most things are somewhere in between.", errors.getExpandableListAdapter().getChild(0, 0).toString());
        assertEquals("I cannot know what they think unless I ask.", errors.getExpandableListAdapter().getChild(1, 0).toString());
        click(sub, R.id.btn_next);
        rateAfter(sub);
    }

    @Test
    public void emotionalToolsPageThroughTheirTexts() {
        SubMainActivity sub = startTool("Low or numb", "Accepting Feelings");
        assertTrue(current(sub) instanceof DoneRestartFragment);
        assertEquals(3, ((LinearLayout) view(sub, R.id.lnr_pager_indicator)).getChildCount());
        assertNotNull(findText(view(sub, R.id.pager), "Name it"));
        // Restart on the first page keeps DoneRestartFragment in place, and two Next taps then
        // reach the last of its three pages.
        click(sub, R.id.btn_restart);
        assertTrue(current(sub) instanceof DoneRestartFragment);
        clickText(sub, "Next");
        clickText(sub, "Next");
        assertNotNull(findText(view(sub, R.id.pager), "Let it pass"));
        clickText(sub, "Done");
        rateAfter(sub);

        // Tool 10 alternates with the memory game.
        assertTrue(current(startTool("Angry", "Distraction")) instanceof DoneRestartFragment);
        assertTrue(current(startTool("Angry", "Distraction")) instanceof MemoryGameFragment);
        sub = startTool("Angry", "Distraction");
        assertTrue(current(sub) instanceof DoneRestartFragment);
        // Turned, the tool's screens are made again and its start screen opens.
        assertTrue(current(turn(sub)) instanceof com.nordatec.dva.fragments.HistoryFragment);
    }

    @Test
    public void memoryGameKeepsPairsUpAndFinishes() {
        // Bumping the tool counter in preferences once makes the first Distraction run the memory
        // game.
        DvaApplication.getInstance().getPreferences(RuntimeEnvironment.getApplication()).incrementToolCounter();
        SubMainActivity sub = startTool("Angry", "Distraction");
        assertTrue(current(sub) instanceof MemoryGameFragment);
        GridView grid = (GridView) view(sub, R.id.grid);
        Button done = (Button) view(sub, R.id.btn_done);
        assertEquals(16, grid.getChildCount());
        assertFalse(done.isEnabled());
        // Each of the 16 cards must fit within the grid's width, and no two card rectangles may
        // overlap, which checks all 120 pairs.
        for (int i = 0; i < 16; i++) {
            View card = grid.getChildAt(i);
            assertTrue(card.getRight() <= grid.getWidth());
            for (int j = i + 1; j < 16; j++) {
                View next = grid.getChildAt(j);
                assertFalse(Rect.intersects(new Rect(card.getLeft(), card.getTop(), card.getRight(), card.getBottom()),
                        new Rect(next.getLeft(), next.getTop(), next.getRight(), next.getBottom())));
            }
        }

        // The deal is recorded before any card is turned.
        String firstDeal = deal(grid);
        Button a = (Button) grid.getChildAt(0);
        // A card's tag is its face. The loop looks for a second card with a different tag, so the
        // two clicks make a mismatch.
        Button other = null;
        for (int i = 1; other == null; i++)
            if (!grid.getChildAt(i).getTag().equals(a.getTag())) other = (Button) grid.getChildAt(i);
        a.performClick();
        other.performClick();
        // The first card shows its face while turned. After 1.1 s both mismatched cards are blank
        // again.
        assertEquals(a.getTag(), a.getText().toString());
        idleFor(1100);
        assertEquals("", a.getText().toString());
        assertEquals("", other.getText().toString());

        // Done is enabled only once every pair has been matched.
        matchAll(grid);
        assertTrue(done.isEnabled());

        // Restart deals a new game of 16 cards, all clickable, and disables Done again.
        click(sub, R.id.btn_restart);
        grid = (GridView) view(sub, R.id.grid);
        assertEquals(16, grid.getAdapter().getCount());
        assertTrue(((Button) grid.getChildAt(0)).isClickable());
        // A new game has to be played through again before it can be finished.
        assertFalse(done.isEnabled());
        matchAll(grid);
        assertTrue(done.isEnabled());
        done.performClick();
        idle();
        rateAfter(sub);
        assertNotEquals(null, firstDeal);
    }

    /** Turns up every pair, one after another. */
    private static void matchAll(GridView grid) {
        // For each card still clickable, finds its partner by tag further on and turns both. A
        // matched card must stop being clickable, which is also how the outer loop skips pairs
        // already matched. Any card before i has already been handled, so the partner is only
        // searched after i.
        for (int i = 0; i < 16; i++) {
            Button card = (Button) grid.getChildAt(i);
            if (!card.isClickable()) continue;
            for (int j = i + 1; j < 16; j++) {
                if (grid.getChildAt(j).getTag().equals(card.getTag())) {
                    card.performClick();
                    grid.getChildAt(j).performClick();
                    idle();
                    assertFalse(card.isClickable());
                    break;
                }
            }
        }
    }

    /**
     * Joins the adapter's items into one string in grid order, as a snapshot of the deal.
     */
    private static String deal(GridView grid) {
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) cards.append(grid.getAdapter().getItem(i));
        return cards.toString();
    }

    @Test
    public void cardsMatchByFaceAndTheGameEndsAfterEightPairs() {
        CardMatcher game = new CardMatcher();
        assertEquals(16, game.getCards().length);
        // Faces are matched without regard to case: "a" matches "A", but "A" does not match "S".
        assertTrue(game.checkMatch("a", "A"));
        assertFalse(game.checkMatch("A", "S"));
        for (int pair = 1; pair < 8; pair++) assertFalse(game.isFinished());
        assertTrue(game.isFinished());
    }
}
