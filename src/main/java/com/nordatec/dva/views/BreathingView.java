/*
 * Scales the image up by a fifth and back again at fixed points in an elapsed count that the
 * caller passes to updateBreathing, which picks one of two timetables on each call. Both scale
 * animations are built once in the constructor and reused. Each keeps its end state, so breathing
 * out leaves the view at 1.2 times its size until breathing in brings it back. The inhaling flag
 * is the only state kept between calls: it lets each window fire at most once and makes out and in
 * alternate.
 */
package com.nordatec.dva.views;

import android.content.Context;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class BreathingView extends ImageView {

    /**
     * breatheOut ends at the scale breatheIn starts from, so switching between them shows no jump.
     */
    private Animation breatheOut, breatheIn;
    /**
     * True means the next event accepted is a breathe out, and each branch flips it; starting true
     * means nothing happens until the first breathe-out window.
     */
    private boolean inhaling = true;

    public BreathingView(Context context) {
        super(context);
        // Must run before any updateBreathing call, because that method passes these fields to
        // startAnimation.
        createAnimations();
    }

    private void createAnimations() {
        // Scales both axes from 1.0 to 1.2 about the view's centre (pivot at 0.5 of its own width
        // and height), so it grows evenly on all sides.
        breatheOut = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        // Three seconds per stroke. An event can fire anywhere inside its 1000 ms window, so two
        // strokes can start only 2001 ms apart (44999 then 47000), and a new stroke can begin
        // before the previous one ends.
        breatheOut.setDuration(3000);
        // Fill-after keeps the end scale once the stroke stops; without it the view would snap
        // back to normal size after each stroke.
        breatheOut.setFillAfter(true);
        breatheOut.setFillEnabled(true);
        // Each stroke plays once; further strokes come only from later updateBreathing calls.
        breatheOut.setRepeatCount(0);

        // Mirror of breatheOut, from 1.2 back to 1.0 about the same centre with the same timing
        // and fill, so it starts exactly where breatheOut left the view.
        breatheIn = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        breatheIn.setDuration(3000);
        breatheIn.setFillAfter(true);
        breatheIn.setFillEnabled(true);
        breatheIn.setRepeatCount(0);
    }

    // Two timing schedules: each window of elapsed milliseconds starts the matching breath animation once
    public void updateBreathing(int duration, boolean firstSchedule) {
        // Both branches are first-match else-if chains, so at most one animation starts per call,
        // and a count outside every window does nothing.
        if(firstSchedule){
            // The flag check makes a window fire once. At 23100 inhaling is true, so breatheOut
            // starts and the flag turns false. A call at 23600 then fails this test and matches no
            // other window.
            if (duration >= 23000 && duration < 24000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                // The flag is set before the animation starts; from now on only breathe-in windows
                // can match.
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 28000 && duration < 29000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 36000 && duration < 37000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 40000 && duration < 41000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 44000 && duration < 45000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 47000 && duration < 48000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 51000 && duration < 52000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 54000 && duration < 55000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 58000 && duration < 59000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 61000 && duration < 62000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 65000 && duration < 66000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 68000 && duration < 69000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 72000 && duration < 73000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 75000 && duration < 76000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 79000 && duration < 80000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 82000 && duration < 83000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 86000 && duration < 87000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 89000 && duration < 90000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 93000 && duration < 94000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 96500 && duration < 97500 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 100000 && duration < 101000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            }
        }else {

            // Matches the first timetable up to 40000. It differs at 43000, 64500, 75500 and 85000
            // and adds windows at 104000, 107000 and 111000.
            if (duration >= 23000 && duration < 24000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 28000 && duration < 29000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 36000 && duration < 37000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 40000 && duration < 41000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 43000 && duration < 44000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 47000 && duration < 48000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 51000 && duration < 52000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 54000 && duration < 55000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 58000 && duration < 59000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 61000 && duration < 62000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 64500 && duration < 65500 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 68000 && duration < 69000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 72000 && duration < 73000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 75500 && duration < 76500 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 79000 && duration < 80000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 82000 && duration < 83000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 85000 && duration < 86000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 89000 && duration < 90000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 93000 && duration < 94000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 96500 && duration < 97500 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 100000 && duration < 101000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 104000 && duration < 105000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            } else if (duration >= 107000 && duration < 108000 && inhaling) {
                Log.e("Breathing : ", "Breathing Out" + duration);
                inhaling = false;
                this.startAnimation(breatheOut);
            } else if (duration >= 111000 && duration < 112000 && !inhaling) {
                Log.e("Breathing : ", "Breathing In" + duration);
                inhaling = true;
                this.startAnimation(breatheIn);
            }
        }
    }
}
