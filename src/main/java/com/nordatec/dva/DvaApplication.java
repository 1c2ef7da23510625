/*
 * Holds the app's shared services, each created on first request: the user database, a secondary
 * database, the preferences and an analytics tracker. getDatabase and getSecondaryDatabase reuse
 * one helper each, but they prepare and open it on every call. closeDatabases closes whichever of
 * the two helpers have been created. trackEvent reads the preferences before it builds anything,
 * so no hit is built or sent unless analytics is allowed. Only getTracker is synchronized; the
 * other lazy getters share plain fields with no locking.
 */
package com.nordatec.dva;

import android.app.Application;
import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.nordatec.dva.database.DatabaseHelper;
import com.nordatec.dva.database.DvaUserDatabase;
import com.nordatec.dva.helpers.AppPreferences;

public class DvaApplication extends Application {

	private DatabaseHelper secondaryDatabase;
	private DvaUserDatabase database;

	private static DvaApplication instance;
	private AppPreferences preferences;
	private Tracker tracker = null;

	public static DvaApplication getInstance() {
		if (instance == null)
			instance = new DvaApplication();
		return instance;
	}

	/**
	 * After the first call the same DvaUserDatabase is returned, yet prepareDatabase and
	 * openDatabase still run every time. A failed open is turned into an Error, which a caller
	 * catching only Exception will not catch.
	 */
	public DvaUserDatabase getDatabase(final Context context) {
		if (database == null) {
			database = new DvaUserDatabase(context);
		}
		database.prepareDatabase();
		try {
			database.openDatabase();
		} catch (SQLException e) {
			throw new Error("Unable to open database");
		}
		return database;
	}

	/**
	 * eventType is sent as the hit's label, and eventAction and eventCategory fill the matching
	 * fields.
	 */
	public void trackEvent(Context context, String eventType, String eventCategory, String eventAction){
		if(getPreferences(context).isAnalyticsAllowed()){
			getTracker(context).send(new HitBuilders.EventBuilder().setLabel(eventType).setAction(eventAction).setCategory(eventCategory).build());
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in the secondary dex files can
		// load before other app code runs.
		android.support.multidex.MultiDex.install(this);
	}

	/**
	 * A failed asset copy in initializeDatabase surfaces as an Error; an SQLException from
	 * openDatabase is rethrown unchanged.
	 */
	public DatabaseHelper getSecondaryDatabase(final Context context) {
		if (secondaryDatabase == null) {
			secondaryDatabase = new DatabaseHelper(context);
		}
		secondaryDatabase.initializeDatabase();
		try {
			secondaryDatabase.openDatabase();
		} catch (SQLException e) {
			throw e;
		}

		return secondaryDatabase;
	}

	public void closeDatabases() {
		Log.e("destoyDatabaseInstances", "Database Instances destroyed");
		if (secondaryDatabase != null) {
			secondaryDatabase.close();
		}
		if(database != null){
			database.close();
		}
	}

	public AppPreferences getPreferences(final Context context) {
		if(preferences == null){
			preferences =  new AppPreferences(context);
		}

		return preferences;
	}

	/**
	 * Synchronized so that callers on several threads at once get a single tracker. The logger put
	 * in place reports level 0 and drops verbose and info messages. Exception reporting is turned
	 * on once, when the tracker is first made.
	 */
	synchronized Tracker getTracker(Context context) {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			analytics.getLogger().setLogLevel(0);
			analytics.setLogger(new Logger() {
				@Override
				public int getLogLevel() {
					return 0;
				}

				@Override
				public void setLogLevel(int i) {

				}

				@Override
				public void verbose(String s) {

				}

				@Override
				public void info(String s) {

				}
			});
			tracker = analytics.newTracker("UA-XXXXXXXX-X");
			tracker.enableExceptionReporting(true);

		}
		return tracker;
	}

}
