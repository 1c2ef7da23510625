/*
 * Stand-in for the analytics library's logger interface (not rebuilt here).
 */
package com.google.android.gms.analytics;

public interface Logger {

    int getLogLevel();

    void setLogLevel(int level);

    void verbose(String message);

    void info(String message);
}
