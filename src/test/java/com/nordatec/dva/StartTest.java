/*
 * Drives the app's first start under Robolectric with native graphics. It builds SplashActivity,
 * checks that the splash logo is drawn, and advances the main looper so the intro replaces the
 * splash. It then taps Get started, builds MainActivity from the intent the splash fired, and
 * checks that the terms screen is showing. The three static helpers read the fragment in
 * R.id.container, gather visible text and save a PNG of the window. A second splash start then
 * checks that MainActivity is launched again.
 */
package com.nordatec.dva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.activities.SplashActivity;
import com.nordatec.dva.fragments.IntroFragment;
import com.nordatec.dva.fragments.MenuFragment;
import com.nordatec.dva.fragments.TermsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start job: splash, the intro on a first run, then the first MainActivity screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Returns whatever fragment sits in R.id.container of the support fragment manager, or null if
     * none is attached. Callers cast the result to the screen they expect, so a wrong screen fails
     * with a ClassCastException rather than an assertion.
     */
    static Fragment current(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Walks the view tree depth first and appends the text of each visible, non-empty TextView to
     * out in layout order. A view that is not VISIBLE is skipped along with all its children, so
     * text under a GONE or INVISIBLE parent is never collected. Buttons are TextViews, so their
     * labels are collected too.
     */
    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Renders the decor view at its current size into an ARGB_8888 bitmap and saves it as a PNG in
     * the relative directory target. The view must already be laid out, since a zero width or
     * height makes createBitmap throw. The directory must exist, or FileOutputStream fails.
     */
    static void screenshot(android.app.Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    @Test
    public void firstRunShowsIntroThenTerms() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The logo stands out from the splash behind it.
        ViewGroup splashView = (ViewGroup) current(splash.get()).getView();
        View logo = splashView.getChildAt(0);
        Bitmap splashShown = AppTestSupport.drawn(splashView);
        // Pixel (1,1) stands for the splash background and is compared with the pixel at the
        // logo's centre. For a logo with left 100, right 300, top 50 and bottom 250, the probed
        // centre is (200, 150).
        assertNotEquals(splashShown.getPixel(1, 1), splashShown.getPixel((logo.getLeft() + logo.getRight()) / 2, (logo.getTop() + logo.getBottom()) / 2));
        // The main looper is paused, so 1500 ms must be advanced by hand for delayed work posted
        // by the splash to run; without it the intro is not yet in the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        IntroFragment intro = (IntroFragment) current(splash.get());
        LinearLayout dots = (LinearLayout) intro.getView().findViewById(R.id.lnr_pager_indicator);
        assertEquals(4, dots.getChildCount());
        View firstPage = ((ViewGroup) intro.getView().findViewById(R.id.pager)).getChildAt(0);
        // The first pager page must draw something other than the intro's background colour at its
        // pixel (1,1), so a blank or transparent page fails.
        assertNotEquals(AppTestSupport.backgroundColour(intro.getView()), AppTestSupport.drawn(firstPage).getPixel(1, 1));

        intro.getView().findViewById(R.id.btn_get_started).performClick();
        // Get started must launch MainActivity and also finish the splash activity.
        Intent started = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // MainActivity is built from the exact intent the splash started, so any extras it carries
        // reach it. Idling then lets queued fragment transactions finish before the container is
        // read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof TermsFragment);

        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        // The printout is for diagnosis only; the check that follows needs the
        // R.string.terms_accept label among the visible texts.
        for (String text : texts) System.out.println("Screen text: " + text);
        assertTrue(texts.contains(main.getString(R.string.terms_accept)));
        // Saves target/start.png of the terms screen.
        screenshot(main, "start.png");

        // A later start skips the intro and, until setup is done, shows the terms again.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The second splash gets the same 1500 ms. getNextStartedActivity gives null if nothing
        // was launched, and assertNotNull catches that before the class name is read.
        Intent home = shadowOf(again.get()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
