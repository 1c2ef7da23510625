package com.nordatec.dva;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.fragments.ToolsListFragment;
import com.nordatec.dva.helpers.GoalHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: each starts from a fresh app (the application object keeps its helpers in
 * a static field), and reads and drives the screen the way a user would.
 */
public abstract class AppTestSupport {

    @Before
    public void freshApp() throws Exception {
        Field instance = DvaApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GoalHelper.goals = null;
        ToolsListFragment.items = null;
        ToolsListFragment.adapter = null;
        ToolsListFragment.selectedItem = null;
        ToolsListFragment.selectedIndex = -1;
        ToolsListFragment.performanceMenu = true;
        ToolsListFragment.selections.clear();
        controllers.clear();
    }

    /** The host's part: each raw file decodes as a twenty-second track, as a device's decoder would. */
    static void registerAudio() throws Exception {
        String prefix = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        for (Field raw : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prefix + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(20000, 0));
        }
    }

    /** The user's records as the app keeps them on the device. */
    static android.database.sqlite.SQLiteDatabase userDb(android.content.Context context) {
        return android.database.sqlite.SQLiteDatabase.openDatabase(context.getFilesDir().getPath() + "DVAUser.sqlite", null, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The controller of each activity started here, so that the device can be turned. */
    private static final java.util.Map<android.app.Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.HashMap<>();

    static <T extends android.app.Activity> T start(org.robolectric.android.controller.ActivityController<T> controller) {
        controller.setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    static MainActivity startMain() {
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    /** Turns the device: the activity is made again from its saved state. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T turn(T activity) {
        org.robolectric.android.controller.ActivityController<T> controller =
                (org.robolectric.android.controller.ActivityController<T>) controllers.get(activity);
        controller.recreate();
        idle();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens a tool's start screen from the home menu's list of all tools. */
    static com.nordatec.dva.activities.SubMainActivity openTool(String name) {
        MainActivity main = startMain();
        tapRow((android.widget.ListView) view(main, R.id.lst_menu), "All tools");
        tapRow((android.widget.ListView) view(main, R.id.lst_tools), name);
        return start(Robolectric.buildActivity(
                com.nordatec.dva.activities.SubMainActivity.class, shadowOf(main).getNextStartedActivity()));
    }

    /** The view drawn as the screen would show it. */
    static android.graphics.Bitmap drawn(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of the view, drawn as the screen would show it, have the colour. */
    static int colourPixels(View view, int colour) {
        android.graphics.Bitmap bitmap = drawn(view);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == colour) count++;
        return count;
    }

    /** The colour that the view stands on: the nearest plain background around it. */
    static int backgroundColour(View view) {
        while (!(view.getBackground() instanceof android.graphics.drawable.ColorDrawable)) view = (View) view.getParent();
        return ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor();
    }

    /** The contrast ratio of two colours (1 to 21); 4.5 keeps text readable, 3 large text. */
    static double contrast(int a, int b) {
        double la = android.graphics.Color.luminance(a) + 0.05, lb = android.graphics.Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static View view(FragmentActivity activity, int id) {
        return current(activity).getView().findViewById(id);
    }

    static void click(FragmentActivity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    /** The visible view that shows the given text, anywhere in the window (action bar included). */
    static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the tap lands on the nearest clickable view around it. */
    static void clickText(FragmentActivity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no visible text: " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The host draws frames as a device does, which moves scrolling views such as a pager on. */
    static void drawFrames(FragmentActivity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
            root.draw(canvas);
        }
        idle();
    }

    /** Taps the list row that shows the given text. */
    static void tapRow(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows: " + text);
    }

    /** Long-presses the list row that shows the given text, as the list reports a long press. */
    static void longPressRow(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows: " + text);
    }

    /** Holds a finger on the view that shows the given text past the long-press time, then lifts it. */
    static void longPressText(FragmentActivity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        now = android.os.SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the action bar's home (up) button. */
    static void clickHome(FragmentActivity activity) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    static void pressBack(FragmentActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
