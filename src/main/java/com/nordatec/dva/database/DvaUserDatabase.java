/*
 * Keeps the app's user data in a prebuilt SQLite file that is copied from the app assets the first
 * time, and offers inserts, updates and queries over its tool-session, reminder, activity-type,
 * favourite, rating, survey and goal tables. Callers should run prepareDatabase and then
 * openDatabase, because every data method works through the database field that only openDatabase
 * sets. The static databaseDirectory, set in the constructor, is shared by every path built here.
 * Timestamps are stored as "yyyy-MM-dd HH:mm:ss" text, so sorting them as strings puts them in
 * time order.
 */
package com.nordatec.dva.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordatec.dva.model.Goal;
import com.nordatec.dva.model.Measurement;
import com.nordatec.dva.model.PersonalGoal;
import com.nordatec.dva.model.Progress;
import com.nordatec.dva.model.Reminder;
import com.nordatec.dva.helpers.DateUtils;
import com.nordatec.dva.views.ItemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DvaUserDatabase extends SQLiteOpenHelper {

	/**
	 * Static, so it holds whatever directory the most recently built instance set, and every file
	 * path here is this value with the file name appended directly.
	 */
	public static String databaseDirectory;

	/**
	 * Handle opened by openDatabase and used by every query and write below; it stays null until
	 * openDatabase runs.
	 */
	private SQLiteDatabase database;
	private final Context context;

	/**
	 * Version 1 is passed to the helper, so the framework compares stored databases against 1 when
	 * it decides whether onUpgrade runs.
	 */
	public DvaUserDatabase(Context context) {
		// constructor
		super(context, "DVAUser.sqlite", null, 1);
		this.context = context;
		databaseDirectory = this.context.getFilesDir().getPath();
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void prepareDatabase() {
		// create database if it doesn't exist
		if (databaseExists()) {
			// database exists, check for incompatible update
			Log.v("DB Exists", "db exists");
			// With old and new version both 1, the newVersion > oldVersion test in onUpgrade
			// fails, so the existing file is kept.
			onUpgrade(this.database, 1, 1);
		}
		if (!databaseExists()) {
			// Lets the helper create its own database and then releases it with close() before the
			// asset copy writes the file at the databaseDirectory path.
			getWritableDatabase();
			try {
				close();
				// copy database from assets if it is a new database
				copyDatabaseFromAssets();
			} catch (IOException e) {
				// An IOException is rethrown as an unchecked Error, so a failed copy stops the
				// caller instead of leaving a half-prepared database.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists() {
		boolean checkDatabase = false;

		try {
			String myPath = databaseDirectory + "DVAUser.sqlite";
			File dbFile = new File(myPath);
			// The result rests only on the file being present; its size and contents are not
			// checked.
			checkDatabase = dbFile.exists();
		} catch (SQLiteException e) {

		}
		return checkDatabase;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transfering byte stream.
	 * */
	private void copyDatabaseFromAssets() throws IOException {
		String outFileName = databaseDirectory + "DVAUser.sqlite";
		// open empty db as output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// open database in assets folder as the input stream
		InputStream myInput = context.getAssets().open("DVAUser.sqlite");
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// The stream's read returns -1 at end of input, which ends the loop; each pass writes only
		// the length bytes actually read, so the last short chunk is not padded.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}

	public void openDatabase() {
		// open the database
		String myPath = databaseDirectory + "DVAUser.sqlite";
		// Opens read-write at the databaseDirectory path; if the file cannot be opened,
		// SQLiteDatabase raises an SQLiteException and the field keeps its old value.
		database = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// Closes the handle from openDatabase first, then the helper's own connection through
		// super.close().
		if (database != null)
			database.close();
		super.close();
	}

	/**
	 * Left empty because the tables come from the copied asset file and are not created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// upgrade older to newer database
		if (newVersion > oldVersion) {
			// higher version, delete current file
			Log.v("Database Upgrade", "Database version higher than old.");
			deleteDatabaseFile();
		}
	}

	/**
	 * Delete the database file from the application files.
	 */
	public void deleteDatabaseFile() {
		File f = new File(databaseDirectory + "DVAUser.sqlite");
		if (f.exists()) {
			// The result of delete is not checked, so the log line prints even if the file stayed.
			f.delete();
			System.out.println("delete database file.");
		}
	}
	
	/**
	 * Writes a finished session in one step: the start time comes from the given epoch
	 * milliseconds, the end time is now, both values are 0 and IsFinished is 1. The formatter uses
	 * the device's default time zone. Returns the new row ID, or -1 if the insert failed.
	 */
	public long insertCompletedTool(int toolID,String toolName,int toolType, long startTime){
		SimpleDateFormat dateFormatter = new SimpleDateFormat();
		dateFormatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		String toolEndTime;
		Date date = new Date();
		ContentValues values = new ContentValues();
		values.put("ToolID", toolID);
		values.put("ToolName", toolName);
		values.put("ToolStartTime", dateFormatter.format(new Date((long) startTime)));
		values.put("BeforeValue", 0);
		values.put("AfterValue", 0);		
		values.put("ToolType", toolType);
		toolEndTime = dateFormatter.format(date);
		values.put("ToolEndTime", toolEndTime);
		values.put("IsFinished", 1);
		long rowID = database.insert("CommencedTools", null,
				values);
		return rowID;
	}
	
	/**
	 * Opens an unfinished session row with the current start time and the before value;
	 * AfterValue, ToolEndTime and IsFinished are not put here. The returned row ID is the ID that
	 * finishTool later takes.
	 */
	public long startTool(int toolID,String toolName,int beforeValue,int toolType){
		SimpleDateFormat dateFormatter = new SimpleDateFormat();
		dateFormatter.applyPattern("yyyy-MM-dd HH:mm:ss");		
		String toolStartTime;
		Date date = new Date();
		ContentValues values = new ContentValues();
		values.put("ToolID", toolID);
		values.put("ToolName", toolName);
		toolStartTime = dateFormatter.format(date);
		values.put("ToolStartTime", toolStartTime);
		values.put("BeforeValue", beforeValue);
		values.put("ToolType", toolType);
		
		long rowID = database.insert("CommencedTools", null,
				values);
		return rowID;
	}
	
	public long finishTool(int ID,int afterValue){
		// Passes false, so IsHeartRate is left as it already was in the row.
		return finishToolRecord(ID, afterValue, false);
	}
	
	/**
	 * Completes the row with this ID: stores the after value, sets the end time to now and sets
	 * IsFinished to 1. Returns how many rows the update changed, not a row ID, so 0 means no row
	 * matched.
	 */
	public long finishToolRecord(int ID,int afterValue,boolean heartRateSet){
		SimpleDateFormat dateFormatter = new SimpleDateFormat();
		dateFormatter.applyPattern("yyyy-MM-dd HH:mm:ss");				
		String toolEndTime;
		Date date = new Date();
		ContentValues values = new ContentValues();
		values.put("AfterValue", afterValue);
		toolEndTime = dateFormatter.format(date);
		values.put("ToolEndTime", toolEndTime);
		values.put("IsFinished", 1);
		// IsHeartRate is written only when the flag is true; a false flag never clears it back to
		// 0.
		if(heartRateSet){
			int hrSet = 1;
			values.put("IsHeartRate", hrSet);
		}
		long affectedRow = database.update("CommencedTools", values,
				"ID " + " = " + ID, null);
		return affectedRow;
	}	
	
	/**
	 * Add a reminder to the Reminders table
	 * @param reminderName
	 * @param toolID
	 * @param toolName
	 * @param startDate
	 * @param endDate
	 * @param reference
	 * @return long
	 */
	public long addReminder(String reminderName,int toolID,String toolName,Date startDate,Date endDate,String reference){
		SimpleDateFormat dateFormatter = new SimpleDateFormat();
		dateFormatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		ContentValues values = new ContentValues();
		values.put("ReminderToolID", toolID);
		values.put("ReminderToolName", toolName);
		values.put("ReminderName", reminderName);
		values.put("ReminderReference", reference);
		values.put("ReminderStartDate", dateFormatter.format(startDate));
		values.put("ReminderEndDate", dateFormatter.format(endDate));
		long rowID = database.insert("Reminders", null,
				values);
		return rowID;
	}
	
	/**
	 * Add a physical activity type
	 * @param type
	 * @return long
	 */
	public long addActivityType(String type){
		ContentValues values = new ContentValues();
		values.put("ActivityType", type);
		long rowID = database.insert("PhysicalActivityTypes", null,
				values);
		return rowID;			
	}
	
	public long deleteActivityType(int id){
		// Returns the number of rows deleted, widened from int to long.
		return database.delete("PhysicalActivityTypes", "ID =" + id, null);
	}
	
	/**
	 * 
	 * @return ArrayList<Reminder>
	 */
	public ArrayList<Reminder> getActivityTypes()
	{
		ArrayList<Reminder> types = new ArrayList<Reminder>();
		Cursor c = database.rawQuery("select * from PhysicalActivityTypes", null);
		// looping through all rows and adding to list
		c.moveToFirst();
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop does not
		// run and an empty list is returned.
		while (c.isAfterLast() == false) {
			Reminder obj = new Reminder();

			// Reminder is used as a holder: title is the activity type, id the row ID.
			obj.setTitle(c.getString(c.getColumnIndex("ActivityType")));
			// Each entry comes back with enabled set to false, whatever is stored.
			obj.setEnabled(false);
			obj.setId(c.getInt(c.getColumnIndex("ID")));
			types.add(obj);
			c.moveToNext();
		}
		c.close();
		return types;		
	}
	
	public ItemInfo getCommencedTool(int ID)
	{
		ItemInfo obj = null;
		Cursor c = database.rawQuery("select * from CommencedTools where ID = " + ID, null);
		c.moveToFirst();		
		// Returns null when no row has this ID; the cursor is closed on both branches.
		if (c.isAfterLast() == false) {
			obj = new ItemInfo();
			obj.setId(c.getInt(c.getColumnIndex("ID")));
			obj.setToolId(c.getInt(c.getColumnIndex("ToolID")));
			obj.setToolName(c.getString(c.getColumnIndex("ToolName")));
			obj.setStartTime(c.getString(c.getColumnIndex("ToolStartTime")));
			obj.setEndValue(c.getInt(c.getColumnIndex("AfterValue")));
			obj.setStartValue(c.getInt(c.getColumnIndex("BeforeValue")));
			obj.setFinished(c.getInt(c.getColumnIndex("IsFinished")));
			obj.setHeartRate(c.getInt(c.getColumnIndex("IsHeartRate")));
			obj.setEndTime(c.getString(c.getColumnIndex("ToolEndTime")));
			obj.setToolType(c.getInt(c.getColumnIndex("ToolType")));			
			
			c.close();
		}
		else
		{
			c.close();
		}

		return obj;		
	}
	
	/**
	 * Same mapping as getCommencedTool, but takes a long ID, so it accepts the value returned by
	 * startTool without a cast.
	 */
	public ItemInfo getCommencedToolByLongId(long ID)
	{
		ItemInfo obj = null;
		Cursor c = database.rawQuery("select * from CommencedTools where ID = " + ID, null);
		c.moveToFirst();		
		if (c.isAfterLast() == false) {
			obj = new ItemInfo();
			obj.setId(c.getInt(c.getColumnIndex("ID")));
			obj.setToolId(c.getInt(c.getColumnIndex("ToolID")));
			obj.setToolName(c.getString(c.getColumnIndex("ToolName")));
			obj.setStartTime(c.getString(c.getColumnIndex("ToolStartTime")));
			obj.setEndValue(c.getInt(c.getColumnIndex("AfterValue")));
			obj.setStartValue(c.getInt(c.getColumnIndex("BeforeValue")));
			obj.setFinished(c.getInt(c.getColumnIndex("IsFinished")));
			obj.setHeartRate(c.getInt(c.getColumnIndex("IsHeartRate")));
			obj.setEndTime(c.getString(c.getColumnIndex("ToolEndTime")));
			obj.setToolType(c.getInt(c.getColumnIndex("ToolType")));			
			
			c.close();
		}
		else
		{
			c.close();
		}

		return obj;		
	}	
	
	public boolean isToolMilestone(int ID){
		// Counts every session row for the tool, finished or not.
		Cursor c = database.rawQuery("select * from CommencedTools where ToolID = " + ID, null);		
		c.moveToFirst();		
		int count = c.getCount();
		c.close();
		// True on the first session and on each fifth: a count of 1, 5 or 10 gives true, 4 gives
		// false, and a count of 0 also gives true because 0 % 5 is 0.
		if(count == 1 || count%5 == 0){
			return true;
		}
		return false;					
	}

	public ArrayList<Progress> getFavourites(){
		ArrayList<Progress> returnList = new ArrayList<Progress>();

		// Rows come back in the order SQLite returns them, since the query has no ORDER BY.
		Cursor c = database.rawQuery("select * from Favourites", null);

		c.moveToFirst();
		while (c.isAfterLast() == false) {
			Progress obj = new Progress();
			obj.setToolId(c.getInt(c.getColumnIndex("FavToolID")));
			obj.setFavouriteId(c.getInt(c.getColumnIndex("FavID")));
			obj.setToolName(c.getString(c.getColumnIndex("FavToolName")));
			returnList.add(obj);
			c.moveToNext();
		}
		c.close();
		return returnList;
	}
	
	public float getToolRating(int toolID){
		float rating = 0;
		Cursor c = database.rawQuery("select * from TOOLS where ToolID = " + toolID, null);
		c.moveToFirst();
		// Returns 0 when TOOLS has no row for the tool.
		if (c.isAfterLast() == false) {
			rating = c.getFloat(c.getColumnIndex("ToolRating"));
		}
		c.close();
		return rating;		
	}
	
	public void updateToolRating(int toolID,float toolRating){
		ContentValues args = new ContentValues();
		args.put("ToolRating", toolRating);
		// Updates every TOOLS row with this ToolID; if there is none, nothing is written and no
		// error is raised.
		database.update("TOOLS", args, "ToolID " + " = " + toolID, null);						
	}
	
	public boolean isFavourite(int ID){
		boolean resultOk = false;
		Cursor c = database.rawQuery("select * from Favourites where FavToolID=" + ID, null);
		c.moveToFirst();
		if (c.isAfterLast() == false) {
			resultOk = true;
		}
		c.close();
		return resultOk;
	}
	
	public boolean removeFavourite(int toolID){

		// Removes every favourite row for the tool, duplicates included, and returns true if at
		// least one row went.
		return database.delete("Favourites", "FavToolID = " + toolID, null) > 0;

	}
	
	public Progress addFavourite(Progress obj){
		ContentValues values = new ContentValues();
		values.put("FavToolName", obj.getToolName());
		values.put("FavToolID", obj.getToolId());
		long returnID = database.insert("Favourites", null, values);
		// The new row ID goes into favouriteId, -1 if the insert failed.
		obj.setFavouriteId((int)returnID);
		return obj;
	}
	
	public boolean addResilienceSurvey(double score,String completedTime){
		ContentValues values = new ContentValues();
		values.put("CompletedTime", completedTime);
		values.put("Score", score);		
		database.insert("ResilienceSurvey", null, values);
		// Returns true whatever the insert returned.
		return true;	
	}	

	public ArrayList<Measurement> getResilienceSurveys(){
		ArrayList<Measurement> returnList = new ArrayList<Measurement>();

		Cursor c = database.rawQuery("select * from ResilienceSurvey", null);

		c.moveToFirst();
		while (c.isAfterLast() == false) {
			Measurement obj = new Measurement();
			obj.setCompletedTime(c.getString(c.getColumnIndex("CompletedTime")));
			obj.setScore(c.getDouble(c.getColumnIndex("Score")));
			obj.setId(c.getInt(c.getColumnIndex("ID")));
			returnList.add(obj);
			c.moveToNext();
		}
		c.close();
		return returnList;
	}
	
	/**
	 * Get last survey time;
	 * @return String
	 */
	public String getLastSurveyTime(){
		String completedTime = "";
		// Orders CompletedTime as text, so the first row is the latest only when the stored
		// strings sort in time order, as "yyyy-MM-dd HH:mm:ss" does.
		Cursor c = database.rawQuery("select * from ResilienceSurvey ORDER BY CompletedTime DESC", null);

		c.moveToFirst();	
		// With no survey rows the cursor has no first row and reading from it throws.
		completedTime = c.getString(c.getColumnIndex("CompletedTime"));
		c.close();
		return completedTime;
	}
	
	/**
	 * Save goal to database;
	 * @param goal
	 * @return 
	 * 
	 */
	public boolean addUserGoal(PersonalGoal goal){
		ContentValues values = new ContentValues();
		// level is the required completion count.
		values.put("GoalName", goal.getTitle());
		values.put("GoalStartDate", goal.getStartDate());
		values.put("GoalEndDate", goal.getEndDate());		
		values.put("GoalToolID", goal.getToolId());
		values.put("GoalCompleteCount", goal.getLevel());
		// The insert result is not checked; the ID of the new goal is read back below by name and
		// start date.
		database.insert("UserGoals", null, values);
		
		// Fresh goal: count 0, not achieved, and current 0, which marks it as a user goal in the
		// GoalProgress isSystemGoal column.
		goal.setProgress(0);
		goal.setTarget(0);
		goal.setCurrent(0);
		// If two user goals share a name and start date, this takes the first matching row the
		// cursor returns.
		goal.setId(getGoalIdByNameAndDate(goal.getTitle(),goal.getStartDate()));
		
		return insertGoalProgress(goal);
	}
	
	/**
	 * Get Goal ID from UserGoals table
	 * @param goalName
	 * @param goalStartDate
	 * @return goalID
	 */
	public int getGoalIdByNameAndDate(String goalName,String goalStartDate){
		// Uses bound arguments, so a name with quotes is matched as text. With no match the cursor
		// has no first row and reading from it throws.
		Cursor c = database.rawQuery("select GoalID from UserGoals WHERE GoalName=? and GoalStartDate=?", new String[] { goalName, goalStartDate });		
		c.moveToFirst();
		int goalId = c.getInt(c.getColumnIndex("GoalID"));
		c.close();
		return goalId;
	}
	
	/**
	 * Update the goal target value(GoalProgress)
	 * @param goal
	 * @return goal
	 */
	public Goal saveGoalProgress(Goal goal){
		// Goal fields stand for GoalProgress columns: target is the completed count, progress is
		// isAchieved, and current is isSystemGoal. When target reaches max (5 of 5, say) the goal
		// is marked achieved; below max the existing progress value is kept, not reset.
		if(goal.getTarget() == goal.getMax())
			goal.setProgress(1);
		// Inserts the first progress row for this goal and kind, and updates that row on later
		// calls.
		if(!goalProgressExists(goal.getId(),goal.getCurrent())){
			insertGoalProgress(goal);
		}else{
			ContentValues args = new ContentValues();
			args.put("GoalProgress", goal.getTarget());
			args.put("isAchieved", goal.getProgress());
			database.update("GoalProgress", args, "GoalID=" + goal.getId() + " and isSystemGoal=" + goal.getCurrent() , null);
		}
		return goal;
	}
	
	/**
	 * Insert goal progress(GoalProgress table)
	 * @param goal
	 * @return boolean
	 */
	public boolean insertGoalProgress(Goal goal){
		ContentValues values = new ContentValues();
		values.put("GoalProgress", goal.getTarget());
		values.put("isAchieved", goal.getProgress());
		values.put("GoalID", goal.getId());
		values.put("isSystemGoal", goal.getCurrent());
		long retVal = database.insert("GoalProgress", null, values);
		// True only when the insert produced a row ID above 0, so a failed insert (-1) gives
		// false.
		return retVal > 0;
	}
	
	/**
	 * Check goal exists in database;
	 * @param id
	 * @param isSystemGoal
	 * @return boolean
	 */
	public boolean goalProgressExists(int id,int isSystemGoal){
		Cursor c = database.rawQuery("select * from GoalProgress WHERE GoalID=" + id + " and isSystemGoal=" + isSystemGoal, null);
		int count = c.getCount();
		c.close();
		return count > 0;
	}
	
	/**
	 * Get the goal progress value;
	 * @param id
	 * @param isSystemGoal
	 * @return int
	 */
	public int getGoalProgress(int id,int isSystemGoal){
		// With no matching row the cursor has no first row and reading from it throws.
		Cursor c = database.rawQuery("select GoalProgress from GoalProgress WHERE GoalID=" + id + " and isSystemGoal=" + isSystemGoal , null);
		c.moveToFirst();
		int progress = c.getInt(c.getColumnIndex("GoalProgress"));
		c.close();
		return progress;		
	}
	
	/**
	 * Check goal progress value;
	 * @param goal
	 * @return goal
	 */
	private Goal loadGoalProgress(Goal goal){
		Cursor c = database.rawQuery("select * from GoalProgress WHERE GoalID=" + goal.getId() + " and isSystemGoal=" + goal.getCurrent(), null);
		// A goal with no progress row gets count 0 and not achieved; otherwise only the first
		// matching row is read.
		if (c.getCount() > 0) {
			c.moveToFirst();
			goal.setTarget(c.getInt(c.getColumnIndex("GoalProgress")));
			goal.setProgress(c.getInt(c.getColumnIndex("isAchieved")));
		}else{
			goal.setTarget(0);
			goal.setProgress(0);
		}
		c.close();
		return goal;
	}

	/**
	 * Load the user goal;
	 * @param goal
	 * @return personal goal
	 */
	public PersonalGoal loadUserGoal(Goal goal){
		// Precondition: a UserGoals row with this ID exists; otherwise the reads below throw.
		Cursor c = database.rawQuery("select * from UserGoals WHERE GoalID=" + goal.getId(), null);
		c.moveToFirst();
		int level_count = c.getInt(c.getColumnIndex("GoalCompleteCount"));
		String startDate = c.getString(c.getColumnIndex("GoalStartDate"));
		String endDate = c.getString(c.getColumnIndex("GoalEndDate"));
		// Name and dates come from the UserGoals row, while progress, target and ring drawable
		// come from the Goal passed in.
		PersonalGoal mGoal = new PersonalGoal(goal.getId(), c.getString(c.getColumnIndex("GoalName")),"",  goal.getProgress(), goal.getTarget(), goal.getRingDrawable());
		mGoal.setLevel(level_count);
		mGoal.setStartDate(startDate);
		mGoal.setEndDate(endDate);
		mGoal.setToolId(c.getInt(c.getColumnIndex("GoalToolID")));
		mGoal.setCurrent(0);//1 sys-->0 user
		c.close();
		return mGoal;
	}

	public ArrayList<Goal> getGoalsWithProgress(){
		ArrayList<Goal> returnList = new ArrayList<Goal>();
		// Attaches the separate lookup file, whose Goals table holds the system goals; it is
		// detached again after the loop.
		database.execSQL(String.format("attach database '%s' as lookup", DatabaseHelper.dbPath + "DVALookup.sqlite"));
		// System goals (goalType 0, joined to progress rows with isSystemGoal 1) are combined with
		// user goals (goalType 1, joined with isSystemGoal 0) and sorted with system goals first,
		// then by ID. The outer joins keep goals that have no progress row yet. UNION drops
		// duplicate rows, and the result takes its column names from the first SELECT.
		Cursor c = database.rawQuery("select Goals.GoalID as ID," 
				+ "Goals.GoalName as GoalName, " 
				+ "Goals.GoalDescription as GoalDescription, "
				+ "NULL as GoalStartDate, " 
				+ "NULL as GoalEndDate, " 
				+ "NULL as GoalCompleteCount, "
				+ "NULL as GoalToolID, "
				+ "GoalProgress.GoalProgress as GoalProgress, " 
				+ "GoalProgress.isAchieved as isAchieved, "
				+ "GoalProgress.isSystemGoal as isSystemGoal, 0 as goalType from lookup.Goals "
				+ "left outer join GoalProgress on Goals.GoalID = GoalProgress.GoalID and GoalProgress.isSystemGoal = 1 "
				+ "union " 
				+ "select UserGoals.GoalID as ID," 
				+ "UserGoals.GoalName as GoalName, " 
				+ "NULL as GoalDescription, " 
				+ "UserGoals.GoalStartDate, " 
				+ "UserGoals.GoalEndDate, "
				+ "UserGoals.GoalCompleteCount, "
				+ "UserGoals.GoalToolID, "
				+ "GoalProgress.GoalProgress as GoalProgress, "
				+ "GoalProgress.isAchieved as isAchieved, "
				+ "GoalProgress.isSystemGoal as isSystemGoal,"
				+ "1 as goalType from UserGoals "
				+ "left outer join GoalProgress on UserGoals.GoalID = GoalProgress.GoalID and GoalProgress.isSystemGoal = 0 "
				+ "order by goalType,ID", null);

		Log.e("CURSOR", "COUNT: " + c.getCount());
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			Goal dto = new Goal();		
			dto.setId(c.getInt(c.getColumnIndex("ID")));
			dto.setTitle(c.getString(c.getColumnIndex("GoalName")));	

			// Sets current to the goal kind (1 system, 0 user) before loadGoalProgress, which uses
			// it to choose the matching progress row.
			int goalType = c.getInt(c.getColumnIndex("goalType"));
			if(goalType==1){
				//user goal
				dto.setCurrent(0);
			}else{
				//system goal
				dto.setCurrent(1);
				dto.setSubtitle(c.getString(c.getColumnIndex("GoalDescription")));
			}
			// Progress is read again through a separate query instead of from this cursor's joined
			// columns.
			dto = loadGoalProgress(dto);
			if(dto.getCurrent()!=1){
				//user goal
				PersonalGoal uGoal = loadUserGoal(dto);
				// For example, target 2 and level 5 give "Completed 2/5 tools for this Goal."
				// followed by the reformatted start and end dates.
				String newSubTitle = "Completed " + dto.getTarget() + "/" + uGoal.getLevel() + " tools for this Goal. \n Start: " + DateUtils.reformatDate(uGoal.getStartDate()) + " \n End: " + DateUtils.reformatDate(uGoal.getEndDate());
				uGoal.setSubtitle(newSubTitle);
				returnList.add(uGoal);
			}else{
				//system goal
				returnList.add(dto);
			}
			c.moveToNext();
		}
		c.close();
		database.execSQL("detach database lookup");

		return returnList;
	}
	
	/**
	 * Delete the goal from both UserGoals and GoalProgress tables
	 * @param id
	 * @return boolean
	 */
	public boolean deleteGoal(int id){
		boolean status = true;
		// The starting true is always overwritten here.
		status = database.delete("UserGoals", "GoalID = " + id, null) > 0;
		Cursor c = database.rawQuery("select * from GoalProgress WHERE GoalID=" + id + " and isSystemGoal=0", null);
		int count = c.getCount();
		c.close();
		// When user progress rows exist, the result reports only whether they were deleted;
		// otherwise it reports whether the UserGoals row was deleted.
		if(count>0){
			status = database.delete("GoalProgress", "GoalID = " + id + " and isSystemGoal = 0",null)>0;
		}
		return status;
	}

	
	public int countDistinctTools(){
		// The row count of a DISTINCT query is the number of different tools with at least one
		// finished session.
		Cursor c = database.rawQuery("select DISTINCT ToolID from CommencedTools WHERE IsFinished = 1", null);		
		c.moveToFirst();
		int numberDistinct = c.getCount();
		c.close();
		return numberDistinct;
	}
	
	public int countToolsOfType(int toolType){
		Cursor c = database.rawQuery("select DISTINCT ToolID from CommencedTools WHERE IsFinished = 1 and ToolType = " + toolType, null);		
		int numberDistinct = c.getCount();
		c.close();
		return numberDistinct;
	}	
	
	public int countDistinctToolTypes(){
		Cursor c = database.rawQuery("select DISTINCT ToolType from CommencedTools WHERE IsFinished = 1", null);		
		c.moveToFirst();
		int numberDistinct = c.getCount();
		c.close();
		return numberDistinct;
	}
	
	public int countAchievedGoals(){
		// Counts achieved progress rows of both system and user goals.
		Cursor c = database.rawQuery("select * from GoalProgress WHERE isAchieved=1", null);	
		int numberDistinct = c.getCount();
		c.close();		
		return numberDistinct;		
	}
	
	/**
	 * Get Finished tools
	 * @return
	 */
	public ArrayList<ItemInfo> getFinishedTools()
	{
		ArrayList<ItemInfo> categories = new ArrayList<ItemInfo>();
		// Newest sessions first, since row IDs grow with each insert.
		Cursor c = database.rawQuery("select * from CommencedTools WHERE IsFinished = 1 ORDER BY ID DESC", null);

		c.moveToFirst();
		while (c.isAfterLast() == false) {
			ItemInfo obj = new ItemInfo();

			obj.setId(c.getInt(c.getColumnIndex("ID")));	
			obj.setToolId(c.getInt(c.getColumnIndex("ToolID")));
			obj.setToolName(c.getString(c.getColumnIndex("ToolName")));
			obj.setStartTime(c.getString(c.getColumnIndex("ToolStartTime")));
			obj.setEndValue(c.getInt(c.getColumnIndex("AfterValue")));
			obj.setStartValue(c.getInt(c.getColumnIndex("BeforeValue")));
			obj.setFinished(c.getInt(c.getColumnIndex("IsFinished")));
			obj.setHeartRate(c.getInt(c.getColumnIndex("IsHeartRate")));
			obj.setEndTime(c.getString(c.getColumnIndex("ToolEndTime")));
			obj.setToolType(c.getInt(c.getColumnIndex("ToolType")));
			categories.add(obj);
			c.moveToNext();
		}
		c.close();
		return categories;
	}

	/**
	 * Get finished tool previous records;
	 * @param toolID
	 * @return
	 */
	public ArrayList<ItemInfo> getFinishedToolHistory(int toolID)
	{
		ArrayList<ItemInfo> historyItems = new ArrayList<ItemInfo>();
		Cursor c = database.rawQuery("select * from CommencedTools WHERE IsFinished = 1 and ToolID = " + toolID + " ORDER BY ID DESC", null);

		c.moveToFirst();
		while (c.isAfterLast() == false) {
			ItemInfo obj = new ItemInfo();

			obj.setId(c.getInt(c.getColumnIndex("ID")));	
			obj.setToolId(c.getInt(c.getColumnIndex("ToolID")));
			obj.setToolName(c.getString(c.getColumnIndex("ToolName")));
			obj.setStartTime(c.getString(c.getColumnIndex("ToolStartTime")));
			obj.setEndValue(c.getInt(c.getColumnIndex("AfterValue")));
			obj.setStartValue(c.getInt(c.getColumnIndex("BeforeValue")));
			obj.setFinished(c.getInt(c.getColumnIndex("IsFinished")));
			obj.setHeartRate(c.getInt(c.getColumnIndex("IsHeartRate")));
			obj.setEndTime(c.getString(c.getColumnIndex("ToolEndTime")));	
			obj.setToolType(c.getInt(c.getColumnIndex("ToolType")));
			historyItems.add(obj);
			c.moveToNext();
		}
		c.close();
		return historyItems;	
	}

	/**
	 * Check if finished tool has been performed at least once;
	 * @param ID
	 * @return boolean
	 */
	public boolean hasFinishedTool(int ID){
		boolean resultOk = false;
		Cursor c = database.rawQuery("select * from CommencedTools WHERE IsFinished = 1 and ToolID = " + ID, null);
		c.moveToFirst();
		// The cursor is closed on every branch; a count above 0 gives true.
		if (c.getCount() == 0) {
			c.close();
			resultOk = false;
		}else if(c.getCount() > 0){
			c.close();
			resultOk = true;
		}else{
			c.close();
		}		
		return resultOk;
	}	

	/**
	 * Get last completed tool end time;
	 * @param ID
	 * @return string
	 */
	public String getLastToolEndTime(int ID){
		String endTime = "";
		// With no finished row for this tool the cursor has no first row and reading from it
		// throws; otherwise the text sort on ToolEndTime gives the latest end time.
		Cursor c = database.rawQuery("select * from CommencedTools WHERE ToolID=" + ID + " and isFinished=1 ORDER BY ToolEndTime desc", null);
		c.moveToFirst();
		endTime = c.getString(c.getColumnIndex("ToolEndTime"));
		c.close();
		return endTime;
	}	
	
}
