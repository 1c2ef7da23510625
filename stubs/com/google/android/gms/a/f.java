/*
 * Stand-in for the analytics library's tracker (not rebuilt here): each event it is sent is
 * written to the device log under the tag "Analytics" and goes nowhere else.
 */
package com.google.android.gms.a;

import android.util.Log;

import java.util.Map;

public class f {

    private final String trackingId;
    private final e logger;
    private boolean exceptionReporting;

    f(String trackingId, e logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    /** Reports uncaught exceptions too. */
    public void a(boolean enabled) {
        exceptionReporting = enabled;
    }

    /** Sends one event. */
    public void a(Map<String, String> event) {
        logger.a("send " + event);
        Log.i("Analytics", trackingId + " " + event);
    }
}
