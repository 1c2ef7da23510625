/*
 * Shows a circular ring that fills in ten steps, then switches to a green success look and
 * notifies a callback. startProgress runs a worker thread that sleeps 300 ms per step and posts
 * each update to the activity's UI thread. resetProgress restores the blue ring with the title
 * hidden. The callback from setCallback is read only when a run finishes.
 */
package com.nordatec.dva.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatec.dva.R;

public class SchedularInProgressView extends RelativeLayout {

    // Context
    private Context context;
    private Activity activity;

    // Views
    private ProgressBar progressBar;
    private TextView titleText;

    // Callback
    private ProgressCallback callback;

    public SchedularInProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setView(context);
    }

    public SchedularInProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setView(context);
    }

    public SchedularInProgressView(Context context) {
        super(context);
        setView(context);
    }

    /**
     * Child views are bound at construction, so resetProgress and startProgress work as soon as
     * the view exists.
     */
    private void setView(Context context) {
        this.context = context;
        LayoutInflater inflator = LayoutInflater.from(context);
        inflator.inflate(R.layout.scheduling_progress_view, this);

        // Views
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0); // Reset to 0

        titleText = (TextView) findViewById(R.id.txt_sch_pro_title);
    }

    /**
     * Undoes the finished state: zero progress, hidden title, blue drawable and plain ring
     * background.
     */
    public void resetProgress() {
        progressBar.setProgress(0); // Reset to 0

        // Title View GONE
        titleText.setVisibility(View.GONE);

        // Reset Progress Drawable
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.blue_circular_progress_bar));

        // Progress Background
        progressBar.setBackgroundResource(R.drawable.ring_circle_shape);
    }

    public void startProgress(Activity activity) {
        this.activity = activity;
        // Each call builds a new worker, so two calls in a row run two workers that update the
        // same bar.
        ProgressThread myThread = new ProgressThread("schedule");
        myThread.start();
    }

    /**
     * start is overridden, so this object never runs as its own thread; it becomes the Runnable of
     * a separate thread named by label, and run does the work there.
     */
    class ProgressThread extends Thread {

        Thread thread;

        int progress = 1;
        String label;

        ProgressThread(String label) {
            this.label = label;
        }

        public void run() {
            // Steps 1 to 10 set progress to 10, 20 and so on up to 100, taking about 3 seconds; an
            // interrupt skips that step's update but still advances the counter.
            while (progress <= 10) {
                try {
                    Thread.sleep(300);
                    // Copied into a final local because the posted Runnable may run after progress
                    // has moved on.
                    final int temp = progress * 10;
                    Log.e("PROG", "updating progress to " + temp);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(temp);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                progress++;
            }
            // After the loop, the UI thread switches the bar to the green success state at 100 and
            // then calls the callback, so the callback also runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText.setVisibility(View.VISIBLE);
                    // Reset Progress Drawable
                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.green_circular_progress_bar));
                    progressBar.setBackgroundResource(R.drawable.success_circle_shape);
                    progressBar.setProgress(100);

                    if(callback != null)
                        callback.onProgressComplete();
                }
            });
        }

        // Runs this work on a single named thread, started only once
        public void start() {
            if (thread == null) {
                thread = new Thread(this, label);
                thread.start();
            }
        }

    }

    /**
     * Tells the owner of the view that a ten-step run has finished.
     */
    public interface ProgressCallback {
        void onProgressComplete();
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }
}
