/*
 * Stand-in for the analytics library's entry point (not rebuilt here): hands out the logger and
 * the trackers. Nothing leaves the device.
 */
package com.google.android.gms.a;

import android.content.Context;

public class c {

    private static c instance;
    private final Context context;
    private e logger = new e() {
        private int level;

        @Override
        public int a() {
            return level;
        }

        @Override
        public void a(int level) {
            this.level = level;
        }

        @Override
        public void a(String message) {
        }

        @Override
        public void b(String message) {
        }
    };

    private c(Context context) {
        this.context = context;
    }

    public static synchronized c a(Context context) {
        if (instance == null) instance = new c(context.getApplicationContext());
        return instance;
    }

    public e g() {
        return logger;
    }

    public void a(e logger) {
        this.logger = logger;
    }

    /** A tracker for the given property id. */
    public f a(String trackingId) {
        return new f(trackingId, logger);
    }
}
