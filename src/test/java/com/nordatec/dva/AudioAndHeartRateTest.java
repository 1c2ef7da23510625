/*
 * Drives audio tools and the camera heart-rate measurement the way a user would, against a real
 * SoundToolService and player shadows. Every MediaPlayer the app creates is recorded in order, so
 * the last one is the track now loaded. Playback starts on another thread, so tests poll the
 * service, sleeping and idling the main looper in turn. Heart rate is measured by feeding
 * generated preview frames through the shadow camera in step with the wall clock, then checking
 * the figures stored in the user database and shown on the results screen.
 */
package com.nordatec.dva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordatec.dva.activities.MainActivity;
import com.nordatec.dva.activities.SubMainActivity;
import com.nordatec.dva.fragments.HeartRateFragment;
import com.nordatec.dva.fragments.HrmIntroOneFragment;
import com.nordatec.dva.fragments.HrmIntroTwoFragment;
import com.nordatec.dva.fragments.ResultStatsFragment;
import com.nordatec.dva.fragments.StressManagementFragment2;
import com.nordatec.dva.helpers.BrightnessCalculator;
import com.nordatec.dva.services.SoundToolService;
import com.nordatec.dva.views.ItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Audio tools 1 to 3 with the sound service, and the camera heart-rate measurement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class AudioAndHeartRateTest extends AppTestSupport {

    /**
     * The create listener fills this in creation order, so the last element is the most recently
     * made player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The single service instance: binding hands out its binder, so the app and the test act on
     * the same object.
     */
    private SoundToolService service;

    /** The host's part: the raw files play, and binding reaches the service. */
    @Before
    public void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registerAudio();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        service = Robolectric.setupService(SoundToolService.class);
        // Binding calls for this component get the binder from onBind, as a bound service would
        // return it on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoundToolService.class), service.onBind(null));
        // As on a device, unbinding a connection that is not bound throws, and the app catches it.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // Marks setup as done before any screen starts.
        DvaApplication.getInstance().getPreferences(app).markSetupCompleted();
    }

    /** Waits for the player thread to start the audio, as a device would. */
    private void waitForPlayback() throws InterruptedException {
        // Waits at most 200 rounds of 10 ms, about two seconds of real time. Each round also runs
        // the posted main-thread work, and the assert after the loop fails if playback never
        // began.
        for (int i = 0; i < 200 && !service.isPlaying(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(service.isPlaying());
    }

    private static int rawId(String name) throws Exception {
        // The resource id that the player's source is compared against.
        return R.raw.class.getField(name).getInt(null);
    }

    @Test
    public void groundingAsksVoicePlaysPagesCaptionsAndStops() throws Exception {
        SubMainActivity sub = openTool("Grounding");
        click(sub, R.id.layout_start);
        assertTrue(current(sub) instanceof StressManagementFragment2);

        // The voice-choice dialog opens with the tool; its negative button picks the female voice,
        // as the preference check below confirms.
        AlertDialog voice = (AlertDialog) ShadowDialog.getLatestDialog();
        voice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(DvaApplication.getInstance().getPreferences(sub).hasAudioSetting());
        assertFalse(DvaApplication.getInstance().getPreferences(sub).isAudioMaleFemale());

        waitForPlayback();
        assertEquals(rawId("grounding_female_see"), players.get(players.size() - 1).getSourceResId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // One indicator dot per page, so the tool has three pages.
        assertEquals(3, ((LinearLayout) view(sub, R.id.lnr_pager_indicator)).getChildCount());

        // Play toggles between pause and resume.
        click(sub, R.id.btn_play);
        assertFalse(service.isPlaying());
        click(sub, R.id.btn_play);
        assertTrue(service.isPlaying());
        click(sub, R.id.btn_mute);
        // Muting shows up as zero volume on the current player.
        assertEquals(0f, players.get(players.size() - 1).getLeftVolume(), 0);

        click(sub, R.id.btn_vector);
        TextView caption = (TextView) view(sub, R.id.txt_cc_view);
        assertEquals(View.VISIBLE, caption.getVisibility());
        // The caption is set from another thread, so a real-time pause and a looper idle are
        // needed before the text is read.
        Thread.sleep(300);
        idle();
        assertEquals("Notice what you can see.", caption.getText().toString());

        // Next moves to the second page, with its own audio.
        click(sub, R.id.btn_done);
        waitForPlayback();
        assertEquals(rawId("grounding_female_hear"), players.get(players.size() - 1).getSourceResId());

        pressBack(sub);
        // Leaving with back stops the service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(SoundToolService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void breathingCaptionsFollowThePositionThenDoneAndRestart() throws Exception {
        // True selects the male voice, hence the male breathing track.
        DvaApplication.getInstance().getPreferences(RuntimeEnvironment.getApplication()).setAudioMaleFemale(true);
        SubMainActivity sub = openTool("Controlled Breathing");
        click(sub, R.id.layout_start);
        waitForPlayback();
        assertEquals(rawId("controlled_breathing_male"), players.get(players.size() - 1).getSourceResId());

        click(sub, R.id.btn_vector);
        TextView caption = (TextView) view(sub, R.id.txt_cc_view);
        Thread.sleep(300);
        idle();
        assertEquals("Breathe in slowly.", caption.getText().toString());
        // Moving the main looper clock three seconds advances the playback position, and the
        // caption follows that position.
        idleFor(3000);
        Thread.sleep(300);
        idle();
        assertEquals("Breathe out slowly.", caption.getText().toString());

        // Played to its end, the track lets audio focus go and plays again on Play.
        idleFor(20000);
        assertFalse(service.isPlaying());
        android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        // The service itself is the audio focus listener that is given up.
        assertSame(service, shadowOf(audio).getLastAbandonedAudioFocusListener());
        click(sub, R.id.btn_play);
        waitForPlayback();

        // Restart brings up the tool screen again and replays.
        click(sub, R.id.btn_restart);
        assertTrue(current(sub) instanceof StressManagementFragment2);
        waitForPlayback();

        click(sub, R.id.btn_done);
        assertTrue(current(sub) instanceof ResultStatsFragment);
    }

    /** A frame of uniform brightness in the camera's NV21 preview format. */
    private static byte[] frame(int width, int height, int luma) {
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // resolution, 1.5 bytes per pixel. For 8 by 4 that is 48 bytes: 32 luma, then 16 chroma
        // set to 128, which means no colour.
        byte[] data = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) data[i] = (byte) luma;
        for (int i = width * height; i < data.length; i++) data[i] = (byte) 128;
        return data;
    }

    private static Camera camera() throws Exception {
        // The camera is a static field, read here by reflection; null means it has not been opened
        // or has been released.
        Field field = HeartRateFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(null);
    }

    /** Starts the preview as the device does once the surface exists. */
    private static void startPreview(SubMainActivity sub) {
        // The preview SurfaceView is the layout's first child. Its fake holder never reports a
        // surface by itself, so its callbacks are called here with a 640 by 480 surface.
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) view(sub, R.id.preview_layout)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
    }

    /**
     * Feeds a frame every 50 ms, in real time as a camera does, with a dip in brightness at each
     * beat, until the measurement ends.
     */
    private static void measure(SubMainActivity sub, int beatsPerMinute) throws Exception {
        startPreview(sub);
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A bright frame and a slightly darker one; the dip in brightness is what marks a beat.
        byte[] bright = frame(size.width, size.height, 220);
        byte[] dip = frame(size.width, size.height, 205);
        // The beat period, e.g. 60000 / 72 = 833 ms. Frames whose time falls in the first 50 ms of
        // a period are dips, so each beat gets one dark frame.
        long beat = 60000L / beatsPerMinute;
        TextView button = (TextView) view(sub, R.id.txt_hrm_button);
        long start = System.currentTimeMillis();
        // At most 40 s of frames, 800 at 50 ms each; the loop stops as soon as the button reads
        // Next.
        for (long time = 0; time < 40000 && !"Next".contentEquals(button.getText()); time += 50) {
            // Checked on every frame because the fragment may release its camera before the button
            // changes.
            if (camera() != null) shadowOf(camera).invokePreviewCallback(time % beat < 50 ? dip : bright);
            idleFor(50);
            // Sleeps until the wall clock catches up with the frame time, so code that times by
            // the real clock also sees 50 ms per frame.
            Thread.sleep(Math.max(0, start + time + 50 - System.currentTimeMillis()));
        }
        assertEquals("Next", button.getText().toString());
    }

    /**
     * Two measurements, each running in real time for up to 40 s, need a longer timeout.
     */
    @Test(timeout = 120000)
    public void heartRateBeforeAndAfterTheTool() throws Exception {
        // Without camera and flash features the measurement screens would not be offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        DvaApplication.getInstance().getPreferences(RuntimeEnvironment.getApplication()).setAudioMaleFemale(false);
        SubMainActivity sub = openTool("Progressive Muscle Relaxation");
        click(sub, R.id.layout_start);
        assertTrue(current(sub) instanceof HrmIntroOneFragment);
        click(sub, R.id.btn_get_started);
        assertTrue(current(sub) instanceof HrmIntroTwoFragment);
        click(sub, R.id.btn_get_started);
        assertTrue(current(sub) instanceof HeartRateFragment);
        assertEquals("Skip", ((TextView) view(sub, R.id.txt_hrm_button)).getText().toString());

        measure(sub, 72);
        int before = Integer.parseInt(((TextView) view(sub, R.id.txt_hrm_rate)).getText().toString());
        // The measured rate only has to be near 72, within 55 to 95.
        assertTrue("bpm " + before, before >= 55 && before <= 95);
        click(sub, R.id.holder_begin_tool);
        assertTrue(current(sub) instanceof StressManagementFragment2);
        // The run's database row, whose start value must equal the rate shown before the tool.
        long row = DvaApplication.getInstance().getPreferences(sub).getCurrentToolId();
        assertEquals(before, DvaApplication.getInstance().getDatabase(sub).getCommencedToolByLongId(row).getStartValue());

        waitForPlayback();
        click(sub, R.id.btn_done);
        assertTrue(current(sub) instanceof HeartRateFragment);
        // The second measurement, taken after the tool, is stored as the run's end value.
        measure(sub, 60);
        int after = Integer.parseInt(((TextView) view(sub, R.id.txt_hrm_rate)).getText().toString());
        click(sub, R.id.holder_begin_tool);

        assertTrue(current(sub) instanceof ResultStatsFragment);
        ItemInfo stored = DvaApplication.getInstance().getDatabase(sub).getCommencedToolByLongId(row);
        assertEquals(after, stored.getEndValue());
        assertTrue(stored.isHeartRate());
        // The results screen shows both figures.
        assertEquals(String.valueOf(before), ((TextView) view(sub, R.id.txt_before_rate)).getText().toString());
        assertEquals(String.valueOf(after), ((TextView) view(sub, R.id.txt_after_rate)).getText().toString());
    }

    @Test
    public void skipStoresNoFigureAndOpensTheTool() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        DvaApplication.getInstance().getPreferences(RuntimeEnvironment.getApplication()).setAudioMaleFemale(false);
        SubMainActivity sub = openTool("Controlled Breathing");
        click(sub, R.id.layout_start);
        click(sub, R.id.btn_skip);
        assertTrue(current(sub) instanceof StressManagementFragment2);
        long row = DvaApplication.getInstance().getPreferences(sub).getCurrentToolId();
        // Skipping stores -1 as the start value in place of a rate.
        assertEquals(-1, DvaApplication.getInstance().getDatabase(sub).getCommencedToolByLongId(row).getStartValue());
    }

    @Test
    public void frameBrightnessIsTheMeanRedLevel() {
        // Y 220 with neutral chroma is red 237; Y 16 or below is black.
        assertEquals(237, BrightnessCalculator.averageLuminance(frame(8, 4, 220), 8, 4));
        // Luma at or below 16 counts as black, so the mean is 0.
        assertEquals(0, BrightnessCalculator.averageLuminance(frame(8, 4, 10), 8, 4));
        byte[] half = frame(8, 4, 220);
        for (int i = 0; i < 16; i++) half[i] = 10;
        // Half the pixels at 0 and half at 237 give (16 × 237) / 32 = 118.5, which comes out as
        // 118.
        assertEquals(118, BrightnessCalculator.averageLuminance(half, 8, 4));
    }
}
