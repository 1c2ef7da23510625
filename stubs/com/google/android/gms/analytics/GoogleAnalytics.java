/*
 * Stand-in for the analytics library's entry point (not rebuilt here): hands out the logger and
 * the trackers. Nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Context context;
    private Logger logger = new Logger() {
        private int level;

        @Override
        public int getLogLevel() {
            return level;
        }

        @Override
        public void setLogLevel(int level) {
            this.level = level;
        }

        @Override
        public void verbose(String message) {
        }

        @Override
        public void info(String message) {
        }
    };

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /** A tracker for the given property id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, logger);
    }
}
