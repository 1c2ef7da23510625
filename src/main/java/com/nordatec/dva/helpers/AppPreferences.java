/*
 * Stores app-wide flags and counters in the package-named private SharedPreferences file, one key
 * per setting. Typed setters commit each change, and getters fall back to fixed defaults while a
 * key is absent. Every instance opens the same file, so all instances see the same values, and
 * constructing one resets the current tool id.
 */
package com.nordatec.dva.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Each key string is the stored name of a setting; renaming one orphans any value already
     * saved under the old name.
     */
    private final String firstRunKey = "IsFirstTimeRun";

    private final String termsKey = "IsTermsNConditionsAccepted";

    private final String setupKey = "IsSetupCompleted";

    private final String analyticsKey = "IsGoogleAnalyticsAllowed";

    private final String currentToolKey = "CURRENT_COMMENCED_TOOL_ID";

    private final String userTypeKey = "AppUserType";

    private final String symptomsKey = "SelectedSymptoomsList";

    private final String audioKey = "AudioToolMaleFemale";

    private final String toolCounterKey = "EMOTIONAL_TOOL_COUNTER";

    SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // Runs on every construction, so getCurrentToolId reads -1 until setCurrentToolId is
        // called again afterwards.
        setCurrentToolId(-1);
    }

    public void markFirstTimeRunDone() {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(firstRunKey, false);
        // commit writes synchronously on the calling thread, so a read right after this call sees
        // the new value.
        e.commit();
    }

    public void setUserType(int type) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(userTypeKey, type);
        e.commit();
    }

    public void setCurrentToolId(long id) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(currentToolKey, id);
        e.commit();
    }

    public void setAnalyticsAllowed(boolean allowed) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(analyticsKey, allowed);
        e.commit();
    }

    public void setAudioMaleFemale(boolean allowed) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(audioKey, allowed);
        e.commit();
    }

    /**
     * Defaults to true while the key is absent, so a fresh install or clearAll makes this true
     * until markFirstTimeRunDone runs.
     */
    public boolean isFirstTimeRun() {
        return prefs.getBoolean(firstRunKey, true);
    }

    public boolean isTermsAccepted() {
        return prefs.getBoolean(termsKey, false);
    }

    public void markTermsAccepted() {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(termsKey, true);
        e.commit();
    }

    public int getUserType() {
        // Returns 1 when no type has been stored.
        return prefs.getInt(userTypeKey, 1);
    }

    /**
     * Removes every key in the file, including the terms, setup, analytics and audio choices, so
     * all getters return their defaults afterwards.
     */
    public void clearAll() {
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        e.commit();
    }

    /**
     * Analytics count as allowed until setAnalyticsAllowed(false) stores otherwise.
     */
    public boolean isAnalyticsAllowed() {
        return prefs.getBoolean(analyticsKey, true);
    }

    public boolean isSetupCompleted() {
        return prefs.getBoolean(setupKey, false);
    }

    public void markSetupCompleted() {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(setupKey, true);
        e.commit();
    }

    public long getCurrentToolId() {
        return prefs.getLong(currentToolKey, -1);
    }

    /**
     * Tells an unset audio choice apart from a stored false, since isAudioMaleFemale returns false
     * in both cases.
     */
    public boolean hasAudioSetting() {
        return prefs.contains(audioKey);
    }

    public boolean isAudioMaleFemale() {
        return prefs.getBoolean(audioKey, false);
    }

    /**
     * Reads the current value through getToolCounter, so starting from the default of 1 the first
     * call stores 2.
     */
    public void incrementToolCounter() {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(toolCounterKey, getToolCounter() + 1);
        e.commit();
    }

    /**
     * Returns 1 while the counter has never been written.
     */
    public int getToolCounter() {
        return prefs.getInt(toolCounterKey, 1);
    }
}
