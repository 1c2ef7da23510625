/*
 * Measures heart rate from camera frames of a fingertip lit by the torch, by counting dips in
 * average frame brightness. onResume opens the camera and adds a new SurfaceView; its callback
 * sets the preview size and starts the preview. previewCallback compares each frame with a rolling
 * average and, once at least 4 seconds have passed on a bright frame, turns the dip count into
 * beats per minute. A reading starts a timer that fills the progress bar; past 100 ticks it
 * releases the camera and shows the mean of all readings. Measurement state is static, shared by
 * the camera, timer and UI code, and resetAll clears it. In the "before" role the rate starts a
 * tool record; in the "after" role it finishes it.
 */
package com.nordatec.dva.fragments;

import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.helpers.BrightnessCalculator;
import com.nordatec.dva.helpers.BundleKeys;
import com.nordatec.dva.helpers.FragmentFactory;
import com.nordatec.dva.views.ItemInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartRateFragment extends BaseFragment {
    /**
     * Set while one frame is processed so overlapping frames are skipped. Each shown return path
     * after it is set clears it again; otherwise every later frame would be dropped.
     */
    private static final AtomicBoolean processingFrame = new AtomicBoolean(false);
    private static SurfaceView previewView = null;
    private static SurfaceHolder previewHolder = null;
    private static Camera camera = null;
    /**
     * Next slot to write in recentBrightness; wraps from 4 to 0.
     */
    private static int frameIndex = 0;

    /**
     * The last four frame averages; a zero slot counts as empty when averaging.
     */
    private static final int[] recentBrightness = new int[4];

    /**
     * Every rate shown during a run; averaged when the run ends, and cleared then and on camera
     * release.
     */
    private static ArrayList<Integer> bpmReadings = new ArrayList<>();
    /**
     * Becomes RED when a frame is darker than the rolling average and GREEN when brighter. Each
     * change into RED counts one peak.
     */
    private static PulseState lastState = PulseState.GREEN;
    private static int beatIndex = 0;

    /**
     * The last three accepted beat rates, averaged to smooth the shown value; beatIndex wraps from
     * 3 to 0.
     */
    private static final int[] recentBpm = new int[3];

    /**
     * Dips counted since lastBeatTime. It is a double so the rate division below is done in
     * floating point.
     */
    private static double peakCount = 0;
    private static long lastBeatTime = 0;
    /**
     * Counts progress ticks of 150 ms each. The bar is set to it, and the run ends once it passes
     * 100, about 15 seconds.
     */
    private static int secondsElapsed=0;

    /**
     * Progress tasks run on the timer's thread and post their work to handler, so the views are
     * changed there rather than on the timer thread.
     */
    private static Timer timer = new Timer();
    private static TimerTask progressTask;
    private static Handler handler     = new Handler();
    private int sessionId;
    private String toolName;
    private boolean isBefore,skipped;
    /**
     * Static so the static frame callback and timer code can reach them; set in onViewCreated.
     */
    private static TextView rateView;
    private static  TextView subtitleView;
    private static TextView titleView;
    private static TextView buttonTextView;
    private  RelativeLayout beginHolder;
    private ViewGroup previewLayout;
    private static ProgressBar progressBar;

    /**
     * True while the progress timer is ticking. A tap on the begin button during that time records
     * -1 instead of the shown rate.
     */
    private static boolean measuring;

    public HeartRateFragment() {

    }

    /**
     * state is stored under toolStartKey and read back as isBefore.
     */
    public static HeartRateFragment newInstance(int toolId, String toolName, boolean state) {
        HeartRateFragment fragment = new HeartRateFragment();

        Bundle args = new Bundle();
        args.putInt(BundleKeys.toolIdKey, toolId);
        args.putString(BundleKeys.toolNameKey, toolName);
        args.putBoolean(BundleKeys.toolStartKey, state);

        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Also stores the skip flag; onViewCreated uses it for an "after" screen to record at once.
     */
    public static HeartRateFragment newInstance(int toolId, String toolName, boolean state,boolean isSkipped) {
        HeartRateFragment fragment = new HeartRateFragment();

        Bundle args = new Bundle();
        args.putInt(BundleKeys.toolIdKey, toolId);
        args.putString(BundleKeys.toolNameKey, toolName);
        args.putBoolean(BundleKeys.toolStartKey, state);
        args.putBoolean("IS_SKIPPED", isSkipped);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Starts the timer that advances the measurement progress and shows the average rate when it completes.
     */
    public static void startProgressTimer()

    {

        progressTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                public void run() {

                    // cancel() here resolves to the enclosing TimerTask, so ticking stops. The
                    // camera is then released so no more frames arrive.
                    if(secondsElapsed > 100)
                    {
                        cancel();
                        measuring=false;
                        rateView.clearAnimation();
                        if (camera != null) {
                            camera.setPreviewCallback(null);
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                            buttonTextView.setText(R.string.end_next);
                            subtitleView.setText(R.string.end_next_subtitle);
                            secondsElapsed=0;
                            // Integer mean of all readings. For example, 72, 75 and 80 total 227,
                            // and 227 / 3 shows 75.
                            if(bpmReadings.size()>0)
                            {
                                int total=0;
                                for(Integer i : bpmReadings) total+=i;
                                Log.e("TOatal : ",""+total +" Sze : "+ bpmReadings.size());
                                int result=total/bpmReadings.size();
                                rateView.setText(""+result);
                                bpmReadings.clear();
                            }

                            // Returns so the bar is not advanced past the finished run.
                            return;
                        }
                    }

                    Log.e("mCountTo100",""+secondsElapsed);
                    secondsElapsed++;
                    progressBar.setProgress(secondsElapsed);
                        measuring=true;
                    }
                });
            }
        };
        // First tick runs at once, then one every 150 ms.
        timer.schedule(progressTask, 0, 150);
    }

    public enum PulseState {
        GREEN, RED
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_hrm, container, false);
        setActionBarTitle(toolName);

        return view;
    }
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Keeps the screen on while the camera measures.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isBefore = getArguments().getBoolean(BundleKeys.toolStartKey);
        sessionId=getArguments().getInt(BundleKeys.toolIdKey);
        toolName=getArguments().getString(BundleKeys.toolNameKey);
        skipped=getArguments().getBoolean("IS_SKIPPED");

    }

    /**
     * Finishes the record started in the "before" role, found by the id kept in preferences;
     * nothing happens when that id is -1. The id is reset to -1 so the record is finished only
     * once. The rate saved is -1 when skipped or when the text is "n/a" in any case; any other
     * text must parse as an int.
     */
    private void recordResult()
    {
        long id = DvaApplication.getInstance().getPreferences(getActivity()).getCurrentToolId();
        if(id!=-1){
            ItemInfo info = DvaApplication.getInstance().getDatabase(getActivity()).getCommencedToolByLongId(id);
            DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(-1);
            if (info != null) {
            DvaApplication.getInstance().getDatabase(getActivity()).finishToolRecord(info.getId(),!skipped && (rateView==null || !rateView.getText().toString().equalsIgnoreCase("n/a")) ? Integer.parseInt(rateView.getText().toString()) : -1,true);
                pushFragment(ResultStatsFragment.newInstance(sessionId, toolName, info.getId()));
            }
        }

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.none_actionbar, menu);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A skipped "after" measurement records and moves on without using the camera.
        if(skipped && !isBefore)
            recordResult();

        DvaApplication.getInstance().trackEvent(getActivity(), isBefore?"HRM Before":"HRM After", "Tool Engagement", toolName);
        if(isBefore)

            DvaApplication.getInstance().trackEvent(getActivity(), "HRM Before Finished", "Tool Engagement", toolName);

        rateView = (TextView) view.findViewById(R.id.txt_hrm_rate);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_heart_rate);
        titleView = (TextView) view.findViewById(R.id.txt_hrm_title);
        beginHolder = (RelativeLayout) view.findViewById(R.id.holder_begin_tool);
        buttonTextView = (TextView) view.findViewById(R.id.txt_hrm_button);
        previewLayout = (RelativeLayout) view.findViewById(R.id.preview_layout);
        subtitleView = (TextView)view.findViewById(R.id.txt_subtitle);

        // In the "before" role the rate is -1 while still measuring or when the text is exactly
        // "N/A"; otherwise the text is parsed. The new record id is kept for the "after" screen,
        // and FragmentFactory picks the tool, told whether the rate was "N/A". Any exception, such
        // as a parse failure, is printed and the screen stays. In the "after" role the same rate
        // finishes the stored record and the results are shown.
        beginHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isBefore) {

                    try {
                        long id = DvaApplication.getInstance().getDatabase(getActivity()).startTool(sessionId, toolName, measuring ? -1 : Integer.parseInt(rateView.getText().toString().equals("N/A") ? "-1" : rateView.getText().toString()),
                                ToolsListFragment.getSectionId(sessionId, getActivity()));
                        DvaApplication.getInstance().trackEvent(getActivity(), measuring ? "Skip" : "Next", "Tool Engagement HRM", toolName);
                        DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(id);
                        resetAll();
                        showFragment(FragmentFactory.createFragment(sessionId, toolName, getActivity(), rateView.getText().toString().equals("N/A")), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(!isBefore)
                {
                    ItemInfo info = DvaApplication.getInstance().getDatabase(getActivity()).getCommencedToolByLongId(DvaApplication.getInstance().getPreferences(getActivity()).getCurrentToolId());
                    if(info!=null)
                    {
                        DvaApplication.getInstance().getDatabase(getActivity()).finishToolRecord(info.getId(),measuring ? -1 : Integer.parseInt(rateView.getText().toString().equals("N/A")?"-1":rateView.getText().toString()),true);
                        resetAll();
                        DvaApplication.getInstance().trackEvent(getActivity(), "HRM", "Tool Complete", toolName);
                        showFragment(ResultStatsFragment.newInstance(sessionId, toolName,info.getId()),false);

                    }
                }


            }
        });

    }
    /**
     * Runs for each preview frame. It takes the average frame brightness, flips lastState against
     * the rolling average, and reports a rate from the dips counted in each window of at least 4
     * seconds.
     */
    private static Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            if (data == null) throw new NullPointerException();
            Camera.Size size = cam.getParameters().getPreviewSize();
            if (size == null) throw new NullPointerException();

            if (!processingFrame.compareAndSet(false, true)) return;

            int width = size.width;
            int height = size.height;

            // The helper is given a copy of the frame, with height before width.
            int imgAvg = BrightnessCalculator.averageLuminance(data.clone(), height, width);
            Log.i("HeartRateMonitorFragment", "imgAvg=" + imgAvg);
            // Averages of exactly 0 or 255 are dropped without touching any counters.
            if (imgAvg == 0 || imgAvg == 255) {
                processingFrame.set(false);
                return;
            }

            int averageArrayAverage = 0;
            int averageArrayCnt = 0;
            for (int i = 0; i < recentBrightness.length; i++) {
                if (recentBrightness[i] > 0) {
                    averageArrayAverage += recentBrightness[i];
                    averageArrayCnt++;
                }
            }

            // Mean of the non-empty slots; for example, slots 180, 190, 0 and 0 give 185. Before
            // any slot is filled it is 0. An equal average leaves the state unchanged.
            int rollingAverage = (averageArrayCnt > 0) ? (averageArrayAverage / averageArrayCnt) : 0;
            PulseState newState = lastState;
            if (imgAvg < rollingAverage) {
                newState = PulseState.RED;
                if (newState != lastState) {
                    peakCount++;
                }
            } else if (imgAvg > rollingAverage) {
                newState = PulseState.GREEN;
            }

            // The current average is stored only after the comparison, so each frame is judged
            // against earlier frames only.
            if (frameIndex == 4) {
                frameIndex = 0;
            }

            recentBrightness[frameIndex] = imgAvg;
            frameIndex++;

            if (newState != lastState) {
                lastState = newState;
            }

            long endTime = System.currentTimeMillis();
            double totalTimeInSecs = (endTime - lastBeatTime) / 1000.0;
            // For example, 5 dips in 4.2 seconds give (5 / 4.2) * 60 = 71.4, cast to 71. Rates
            // outside 30 to 180 discard the window and start a new one.
            if (totalTimeInSecs >= 4 && imgAvg >= 200) {
                int beatsPerMinute = (int) ((peakCount / totalTimeInSecs) * 60);
                if (beatsPerMinute < 30 || beatsPerMinute > 180) {
                    lastBeatTime = System.currentTimeMillis();
                    peakCount = 0;
                    processingFrame.set(false);
                    return;
                }

                if (beatIndex == 3) {
                    beatIndex = 0;
                }

                recentBpm[beatIndex] = beatsPerMinute;
                beatIndex++;

                int bpmSum = 0;
                int bpmCnt = 0;
                for (int i = 0; i < recentBpm.length; i++) {
                    if (recentBpm[i] > 0) {
                        bpmSum += recentBpm[i];
                        bpmCnt++;
                    }
                }

                // bpmCnt is at least 1 here, because a rate of 30 or more was just stored.
                int calculatedRate = (bpmSum / bpmCnt);

                rateView.setText(String.valueOf(calculatedRate));
                bpmReadings.add(calculatedRate);
                titleView.setText(R.string.hrm_title2);

                Log.e("mCountTo100 >>>>> ",""+secondsElapsed);
                // The first reading of a run starts the progress timer; measuring becomes true
                // only once a tick has run.
                if(secondsElapsed==0 || !measuring)
                {
                    startProgressTimer();
                }

                // Starts the next counting window.
                lastBeatTime = System.currentTimeMillis();
                peakCount = 0;
            }

            processingFrame.set(false);

        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases the camera, cancels the timer and clears the counters.
        resetAll();


    }


    private static SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int width, int height) {
            // camera is open here unless onResume could not open it. The torch lights the fingertip
            // so the brightness changes can be seen.
            if (camera == null) return;
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            // The torch is set first; the preview size is changed only when a supported size fits
            // the surface.
            Camera.Size previewSize = choosePreviewSize(width, height, p);
            if (previewSize != null) {
                p.setPreviewSize(previewSize.width, previewSize.height);
                Log.d("HeartRateMonitorFragment", "Using width=" + previewSize.width + " height=" + previewSize.height);
            }
            camera.setParameters(p);
            camera.startPreview();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new surface starts a fresh run and attaches the frame callback and display. Any
            // throwable here is logged.
            try {
                measuring=false;
                secondsElapsed=0;
                camera.setPreviewCallback(previewCallback);
                camera.setPreviewDisplay(previewHolder);
            } catch (Throwable t) {
                Log.e("PreviewDemo-surfaceCallback", "Exception in setPreviewDisplay()", t);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Ignore
        }
    };

    // Picks the smallest supported preview size that fits within the surface
    private static Camera.Size choosePreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size rtn = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (rtn == null) {
                    rtn = size;
                } else {
                    int resultArea = rtn.width * rtn.height;
                    int newArea = size.width * size.height;
                    if (newArea < resultArea) rtn = size;
                }
            }
        }

        return rtn;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        Log.e("onKeyDown", "OnResume");
        super.onResume();
        try {
            startPulseAnimation();
            previewLayout.removeAllViews();
            previewView = new SurfaceView(getActivity());
            previewLayout.addView(previewView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            previewHolder = previewView.getHolder();
            previewHolder.addCallback(surfaceCallback);
            // Before API 11 a camera preview surface needs the push-buffers type.
            if (Build.VERSION.SDK_INT < 11)
                previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            camera = Camera.open();
            lastBeatTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the progress task, releases the camera and stops the pulse animation; the null task
     * lets the next run schedule a new one.
     */
    public void stopMeasurement()
    {

        if (progressTask != null) {
            progressTask.cancel();
        }

        releaseCamera();
        rateView.clearAnimation();

        progressTask = null;

    }

    /**
     * Posted so the view has its size when the pivot is taken at its centre. The scale goes from
     * 1.0 to 1.2 once per second, forever.
     */
    private void startPulseAnimation() {
        if(rateView!=null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Interpolator interpolator = new Interpolator() {
                        // The scale rises to its peak at t = 0.25 (sin(0.5π) = 1) and reaches
                        // 0.866 at t = 1/3 through both branches. It then eases back to 0 at t =
                        // 1.
                        public float getInterpolation(float t) {
                            // Formula for heart beat
                            if (t < (1.0f / 3.0f)) {
                                t *= 2;
                            } else {
                                t = (t + 1) / 2;
                            }
                            return (float) Math.sin(t * Math.PI);
                        }
                    };
                    ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                            rateView.getWidth() / 2,
                            rateView.getHeight() / 2);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setDuration(1000);
                    animation.setInterpolator(interpolator);
                    rateView.startAnimation(animation);
                }
            };
            rateView.post(runnable);
        }
    }


    public void releaseCamera()
    {
        // The frame callback is removed before stop and release so no frame arrives for a released
        // camera. Readings and the surface callback are dropped only when a camera was open.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;

            bpmReadings.clear();
            previewView.getHolder().removeCallback(surfaceCallback);
        }
    }
    /**
     * Releases the camera, then zeroes the counters, progress and both averages and stops the
     * timer; stopMeasurement's second release finds the camera already null.
     */
    private void resetAll() {

        releaseCamera();

        Log.e("resetAll >>> ", "Reset Called");

        secondsElapsed=0;
        // The next run averages only its own beats and frames.
        java.util.Arrays.fill(recentBpm, 0);
        java.util.Arrays.fill(recentBrightness, 0);
        peakCount = 0;
        progressBar.setProgress(0);
        stopMeasurement();

        Debug.stopMethodTracing();
    }

    @Override
    public boolean onNextClicked() {
        // The camera and counters are reset before the rate text is read; the text itself is left
        // as shown.
        resetAll();

        if(isBefore)
        {
            try {
                // "n/a" in any case is saved as -1; any other text must parse as an int.
                // The stored id lets the "after" measurement update this same entry.
                DvaApplication.getInstance().getPreferences(getActivity()).setCurrentToolId(DvaApplication.getInstance().getDatabase(getActivity()).startTool(sessionId, toolName,
                       (rateView.getText().toString().equalsIgnoreCase("n/a") ? -1 :Integer.parseInt(rateView.getText().toString()))
                        , ToolsListFragment.getSectionId(sessionId, getActivity())));
                DvaApplication.getInstance().trackEvent(getActivity(),"Next", "Tool Engagement HRM", toolName);
                showFragment(FragmentFactory.createFragment(sessionId, toolName, getActivity(), rateView.getText().toString().equalsIgnoreCase("n/a")), false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else recordResult();


        return  true;
    }

    @Override
    public boolean onCancelClicked() {
        return false;
    }

}
