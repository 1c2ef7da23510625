/*
 * Stand-in for the analytics library's tracker (not rebuilt here): each event it is sent is
 * written to the device log under the tag "Analytics" and goes nowhere else.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final Logger logger;
    private boolean exceptionReporting;

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    /** Reports uncaught exceptions too. */
    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    /** Sends one event. */
    public void send(Map<String, String> event) {
        logger.verbose("send " + event);
        Log.i("Analytics", trackingId + " " + event);
    }
}
