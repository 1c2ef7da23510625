package com.nordatec.dva.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordatec.dva.helpers.ItemGroupSorter;
import com.nordatec.dva.model.Rating;
import com.nordatec.dva.model.Reminder;
import com.nordatec.dva.model.Session;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.model.ToolInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "DVALookup.sqlite";
	private static final int DATABASE_VERSION = 2;

	public static String dbPath;
	private SQLiteDatabase database;
	private final Context context;
	private ArrayList<Rating> toolTypes = new ArrayList<>();

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.context = context;
		// dbPath is static, so every instance writes it and all instances share it.
		// databaseExists, the asset copy and openDatabase all build their file name from it.
		dbPath = this.context.getFilesDir().getPath();
	}

	private boolean hasExceptionsForSymptom(Session symptom) {
		boolean exists;
		Cursor query = database.rawQuery("SELECT * FROM Exceptions WHERE SymptomID = " + symptom.getSymptomId(), null);

		// Any Exceptions row for this SymptomID counts. The rows themselves are not read.
		if (query.getCount() != 0) {
			exists = true;
		} else {
			exists = false;
		}

		query.close();
		return exists;
	}

	/**
	 * Exception tools replace a symptom's normal tool-type query. Symptoms without exceptions are
	 * queried together by tool type, and tools are de-duplicated by ToolID (getToolId). For example,
	 * symptoms A and B where only A has exceptions give B's tool-type tools plus any of A's
	 * exception tools not already listed.
	 */
	private ArrayList<TaskProgress> findToolsForSymptoms(ArrayList<Session> symptoms, boolean isPerformanceMenu) {
		ArrayList<TaskProgress> tools;
		if (isPerformanceMenu)
			return queryToolsByIdList(symptoms, true);

		if (symptoms.size() == 1) {
			// If there is only one session analyze it individually
			if (hasExceptionsForSymptom(symptoms.get(0)))
				return getExceptionTools(symptoms.get(0));
			else
				return queryToolsByIdList(symptoms, false);
		}

		ArrayList<TaskProgress> exceptions = new ArrayList<>();
		ArrayList<Session> leftovers = new ArrayList<>();
		leftovers.addAll(symptoms);
		for (int i = 0; i < symptoms.size(); i++) {
			if (hasExceptionsForSymptom(symptoms.get(i))) {
				// Only the first leftover entry with the same SymptomID is removed, then the loop
				// breaks. A duplicated symptom in the input is therefore left in leftovers once
				// more.
				for (int j = 0; j < leftovers.size(); j++) {
					if (leftovers.get(j).getSymptomId() == symptoms.get(i).getSymptomId()) {
						leftovers.remove(j);
						ArrayList<TaskProgress> defaults = getExceptionTools(symptoms.get(i));
						for (TaskProgress exception : defaults) {
							// Check that its not a duplicate
							boolean exists = false;
							for (TaskProgress existing : exceptions) {
								if (existing.getToolId() == exception.getToolId())
									exists = true;
							}
							if (!exists)
								exceptions.add(exception);
						}
						break;
					}
				}
			}
		}

		// No symptom had exception rows, so the whole selection is queried by tool type, as if
		// there were no exceptions.
		if (exceptions.isEmpty()) {
			return queryToolsByIdList(symptoms, false);
		}

		// If symptoms are left over, query their tools together
		if (!leftovers.isEmpty()) {
			// The normal tools come first and the exception tools are appended after them, so the
			// later sort sees both groups.
			tools = queryToolsByIdList(leftovers, false);
			// Add the exceptions if they don't already appear in the normal tools
			for (TaskProgress defaultTool : exceptions) {
				boolean exists = false;
				for (TaskProgress tool : tools) {
					if (defaultTool.getToolId() == tool.getToolId())
						exists = true;
				}
				if (!exists)
					tools.add(defaultTool);
			}
		} else {
			// If there was nothing left to query
			tools = exceptions;
		}

		return tools;
	}

	private Rating findToolType(int toolType) {
		// Load toolTypes if they're not already there
		if (toolTypes.isEmpty()) toolTypes = getToolTypes();

		for (Rating rating : toolTypes) {
			if (rating.getId() == toolType) return rating;
		}

		// No tool type has this ID, so callers store a null rating.
		return null;
	}

	private void applyVersion1Updates() {
		database.execSQL("UPDATE Tools SET " +
				"LearnMore = 'This exercise can help you stop negative or unhelpful thoughts. Writing the thought down and discarding it is the first step in getting control over your thoughts.' " +
				"WHERE ToolID = 4" +
				";");

		database.execSQL("UPDATE Tools SET " +
				"ToolDescriptionPT = 'Physical activity is an important part of your mental and physical wellbeing. Taking part in physical activities regularly will help build your resilience. \n \n" +
				"This tool will help you set goals so you can commit to getting active.' " +
				"WHERE ToolID = 7" +
				";");

		database.execSQL("UPDATE tools SET "
				+ "ToolDescriptionPT = 'Planning and taking part in social activities is an important part of your mental and physical wellbeing. "
				+ "This tool will help you set goals so you can stay connected with your family, "
				+ "friends and community. ' "
				+ "WHERE ToolID = 8"
				+ ";");

		database.execSQL("DELETE FROM EmergencyContacts WHERE ContactID = 7;");

		database.execSQL("UPDATE Tools SET " +
				"ToolDescriptionPT = '"
				+ "Learning how to challenge negative thinking will help you build your resilience. "
				+ "The more you use this technique in everyday situations the more prepared you''ll be when you''re stressed or distressed."
				+ "---Bring to mind a negative or unhelpul thought that you experienced this past week. For example, \"I''m a failure\"."
				+ "---During the exercise you might find it helpful to write down your thoughts on a piece of paper."
				+ "' WHERE ToolID = 6;");

		// The version is set last. If a statement throws, the version stays 0 and every statement
		// runs again on the next initializeDatabase. They are plain UPDATE and DELETE statements,
		// so running them again gives the same result.
		database.setVersion(1);
	}

	private boolean databaseExists() {
		File dbFile;
		boolean exists = false;
		try {
			// Only checks that the file is present. It does not check the file's schema or
			// version.
			String myPath = dbPath + DB_NAME;
			dbFile = new File(myPath);
			exists = dbFile.exists();
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		return exists;
	}

	private void copyDatabaseFromAssets() throws IOException {
		OutputStream myOutput;
		InputStream myInput;
		byte[] buffer;
		int length = 0;
		String outFileName = dbPath + DB_NAME;
		// Open your local db as the input stream
		myOutput = new FileOutputStream(outFileName);
		myInput = context.getAssets().open(DB_NAME);
		buffer = new byte[1024];
		// read returns -1 at end of stream, which stops the loop. Each chunk is at most 1024
		// bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}

	/**
	 * produces a string like this: (1,3,5,17,33)
	 *
	 * @param idList symptoms whose tool types build the list
	 * @return valid list for SQL IN
	 */
	public String buildIdList(ArrayList<Session> idList) {
		// Reads the tool type, not the symptom id. Types 1, 3, 5 give "(1,3,5)". An empty list
		// gives "()", and duplicate types are repeated.
		String list = "(";
		for (Session session : idList) {
			int toolType = session.getToolType();
			if (list.equals("(")) {
				list = list.concat("" + toolType);
			} else {
				list = list.concat("," + toolType);
			}
		}
		list = list.concat(")");
		return list;
	}

	/**
	 * SQL Functions
	 */

	/**
	 * Gets specific symptoms by menu type, orders by ToolType then by Priority
	 *
	 * @param menuType determines the menu of the symptoms
	 * @return a list of symptoms
	 */
	public ArrayList<Session> getSymptomsByMenuType(int menuType) {

		// Load toolTypes if they're not already there
		if (toolTypes.isEmpty()) toolTypes = getToolTypes();

		ArrayList<Session> symptomsList = new ArrayList<>();
		Cursor cursor = database.query("Symptoms", new String[]{"SymptomID", "SymptomName", "SymptomDescription", "MenuType", "Priority", "ToolType"}, " MenuType = " + menuType, null, null, null, "ToolType " + " ASC, Priority " + " ASC");

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop does
		// not run and an empty list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Session symptom = new Session();
			symptom.setSymptomId(cursor.getInt(cursor.getColumnIndex("SymptomID")));
			symptom.setDescription(cursor.getString(cursor.getColumnIndex("SymptomDescription")));
			symptom.setName(cursor.getString(cursor.getColumnIndex("SymptomName")));
			symptom.setMenuType(cursor.getInt(cursor.getColumnIndex("MenuType")));
			symptom.setPriority(cursor.getInt(cursor.getColumnIndex("Priority")));
			symptom.setToolType(cursor.getInt(cursor.getColumnIndex("ToolType")));
			symptom.setRating(findToolType(symptom.getToolType()));

			symptomsList.add(symptom);
			cursor.moveToNext();
		}

		cursor.close();
		return symptomsList;
	}

	/**
	 * Gets specific symptoms by menu type from the list of IDs provided
	 *
	 * @param menuType   determines the menu of the symptoms
	 * @param symptomIds list of user selected symptom IDs
	 * @return a list of symptoms
	 */
	public ArrayList<Session> getFilteredSymptoms(int menuType, ArrayList<Integer> symptomIds) {
		// Get all symptoms for the menu
		ArrayList<Session> allSymptoms = getSymptomsByMenuType(menuType);

		// Filter the entire list
		ArrayList<Session> filteredSymptoms = new ArrayList<>();
		for (Session symptom : allSymptoms) {
			if (symptomIds.contains(symptom.getSymptomId()))
				filteredSymptoms.add(symptom);
		}

		return filteredSymptoms;
	}

	/**
	 * Retrieve a list of tools associated with a particular SymptomID,
	 * ordered by the priority of the exception
	 *
	 * @return list of tools, or an empty list
	 */
	public ArrayList<TaskProgress> getExceptionTools(Session symptom) {
		ArrayList<TaskProgress> aList = new ArrayList<>();

		Cursor cursor = database.rawQuery("select Tools.ToolID, Tools.ToolName, Tools.ToolType, Tools.Duration, Tools.ToolDescription, " +
				" Tools.ToolDescriptionPT, Tools.LearnMore, Tools.ToolEnvironment from Tools, Exceptions WHERE Exceptions.SymptomID=" + symptom.getSymptomId() + " AND Exceptions.ToolID=Tools.ToolID ORDER BY Exceptions.Priority ASC", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TaskProgress aTask = new TaskProgress();
			// Duplicate checks and the tool 13 filter compare tool ids.
			aTask.setToolId(cursor.getInt(cursor.getColumnIndex("ToolID")));
			aTask.setToolName(cursor.getString(cursor.getColumnIndex("ToolName")));
			aTask.setToolType(cursor.getInt(cursor.getColumnIndex("ToolType")));
			aTask.setDescription(cursor.getString(cursor.getColumnIndex("ToolDescription")));
			aTask.setSubtitle(cursor.getString(cursor.getColumnIndex("ToolDescriptionPT")));
			aTask.setDuration(cursor.getString(cursor.getColumnIndex("Duration")));
			aTask.setEnvironment(cursor.getString(cursor.getColumnIndex("ToolEnvironment")));
			aTask.setLearnMore(cursor.getString(cursor.getColumnIndex("LearnMore")));
			aTask.setRating(findToolType(aTask.getToolType()));

			aList.add(aTask);
			cursor.moveToNext();
		}

		cursor.close();
		return aList;
	}

	/**
	 * Sends the list of symptoms to the algorithm to receive a list of tools to recommend
	 *
	 * @param symptoms          list of symptoms
	 * @param isPerformanceMenu true if this is for the performance menu
	 * @return the final list of recommended tools
	 */
	public ArrayList<TaskProgress> getRecommendedTools(ArrayList<Session> symptoms, boolean isPerformanceMenu) {
		// Determine if symptom 5 is in the list, which keeps tool 13
		boolean isQuiet = false;
		for (Session session : symptoms) {
			if (session.getSymptomId() == 5) {
				isQuiet = true;
				break;
			}
		}

		// This will be the list of all tasks before sorting
		ArrayList<TaskProgress> toolsList = new ArrayList<>();

		// Find tools based on the symptoms
		ArrayList<TaskProgress> algorithmList = findToolsForSymptoms(symptoms, isPerformanceMenu);

		// Add all the tools that matched a symptom
		toolsList.addAll(algorithmList);

		// A lone symptom with exceptions is returned unsorted, which keeps the Exceptions.Priority
		// order from getExceptionTools. This branch also skips the tool 13 filter.
		if (symptoms.size() == 1 && !isPerformanceMenu) {
			// If user only selected one session

			// If that symptom has exception tools, return them without sorting
			if (hasExceptionsForSymptom(symptoms.get(0))) {
				return toolsList;
			}

			// Return the grouped and sorted list
			return new ItemGroupSorter().groupAndSort(symptoms, toolsList);
		} else if (!isPerformanceMenu && !isQuiet) {
			// Leave out tool 13 unless symptom 5 was selected
			ArrayList<TaskProgress> filteredList = new ArrayList<>();
			for (TaskProgress tool : toolsList) {
				if (tool.getToolId() != 13) filteredList.add(tool);
			}
			return new ItemGroupSorter().groupAndSort(symptoms, filteredList);
		}

		return new ItemGroupSorter().groupAndSort(symptoms, toolsList);
	}

	/**
	 * Creates a default database, if there is not already one in the data directory
	 */
	public void initializeDatabase() {

		// Insert a database file in data directory if one does not exit
		if (!databaseExists()) {
			Log.v("Database new", "New database needs to be created");
			// The helper opens (and if needed creates) its database before the asset copy. It is
			// closed again first, so no helper connection stays open while the file is written.
			this.getReadableDatabase();
			try {
				this.close();
				copyDatabaseFromAssets();
			} catch (IOException e) {
				// Any copy failure is rethrown as an unchecked Error, so startup does not continue
				// without a database.
				throw new Error("Error copying database");
			}
		}

		// Query the database version and apply updates if needed
		if (databaseExists()) {
			openDatabase();
			int dbVersion = database.getVersion();
			// Only version 0 gets the version 1 updates. Version 1 or higher gets no changes here,
			// and onUpgrade is empty.
			switch (dbVersion) {
				case 0:
					applyVersion1Updates();
			}
			close();
		}
	}

	/**
	 * Returns one tool given the ID
	 *
	 * @return the tool, left empty if no tool has the ID
	 */
	public TaskProgress getToolById(int toolId) {
		// Load toolTypes if they're not already there
		if (toolTypes.isEmpty()) toolTypes = getToolTypes();

		Cursor cursor = database.rawQuery("select * from Tools WHERE ToolID=" + toolId, null);
		TaskProgress tool = new TaskProgress();

		// ToolID is treated as unique. Only the first row is read.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			tool.setToolId(cursor.getInt(cursor.getColumnIndex("ToolID")));
			tool.setToolName(cursor.getString(cursor.getColumnIndex("ToolName")));
			tool.setToolType(cursor.getInt(cursor.getColumnIndex("ToolType")));
			tool.setDescription(cursor.getString(cursor.getColumnIndex("ToolDescription")));
			tool.setSubtitle(cursor.getString(cursor.getColumnIndex("ToolDescriptionPT")));
			tool.setDuration(cursor.getString(cursor.getColumnIndex("Duration")));
			tool.setEnvironment(cursor.getString(cursor.getColumnIndex("ToolEnvironment")));
			tool.setLearnMore(cursor.getString(cursor.getColumnIndex("LearnMore")));
			tool.setRating(findToolType(tool.getToolType()));

			cursor.moveToNext();
		}
		cursor.close();

		return tool;
	}

	/**
	 * Gets the tools whose tool type matches one of the given symptoms,
	 * leaving out "Controlling Anger"
	 *
	 * @param tools symptoms whose tool types are queried
	 * @return a list of tools
	 */
	public ArrayList<TaskProgress> queryToolsByIdList(ArrayList<Session> tools, boolean isPerformanceMenu) {
		String WHERE_CLAUSE = " where ToolType IN ";
		if (isPerformanceMenu) WHERE_CLAUSE = " where PerformanceToolMenu = 1 AND ToolType IN ";
		ArrayList<TaskProgress> aList = new ArrayList<>();

		// Load toolTypes if they're not already there
		if (toolTypes.isEmpty()) toolTypes = getToolTypes();

		// Returns only tools whose ToolType matches a selected symptom's ToolType. On the
		// performance menu it is further limited to PerformanceToolMenu = 1.
		Cursor cursor = database.rawQuery("select * from Tools" + WHERE_CLAUSE + buildIdList(tools) + " ORDER BY ToolType ASC , ToolID ASC", null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			TaskProgress aTask = new TaskProgress();
			aTask.setToolId(cursor.getInt(cursor.getColumnIndex("ToolID")));
			aTask.setToolName(cursor.getString(cursor.getColumnIndex("ToolName")));
			aTask.setToolType(cursor.getInt(cursor.getColumnIndex("ToolType")));
			aTask.setDescription(cursor.getString(cursor.getColumnIndex("ToolDescription")));
			aTask.setSubtitle(cursor.getString(cursor.getColumnIndex("ToolDescriptionPT")));
			aTask.setDuration(cursor.getString(cursor.getColumnIndex("Duration")));
			aTask.setEnvironment(cursor.getString(cursor.getColumnIndex("ToolEnvironment")));
			aTask.setLearnMore(cursor.getString(cursor.getColumnIndex("LearnMore")));
			aTask.setRating(findToolType(aTask.getToolType()));
			String toolName = aTask.getToolName();
			// Excluded by its exact name, so renaming the row in the database would bring it back.
			if (!toolName.equals("Controlling Anger"))
				aList.add(aTask);
			cursor.moveToNext();
		}

		cursor.close();

		return aList;
	}

	/**
	 * Every query in this class uses the database field. After close(), this method must be called
	 * again before the next query.
	 */
	public void openDatabase() {
		database = SQLiteDatabase.openDatabase(dbPath + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Retrieves the physical activities to execute from the database
	 *
	 * @return List of activities to execute
	 */
	public ArrayList<Reminder> getPhysicalActivityTypes() {
		ArrayList<Reminder> activityTypesList = new ArrayList<>();
		Cursor cursor = database.rawQuery("select * from " + "PhysicalActivityTypes", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Reminder aTask = new Reminder();

			aTask.setTitle(cursor.getString(cursor.getColumnIndex("ActivityType")));
			aTask.setEnabled(true);
			aTask.setId(cursor.getInt(cursor.getColumnIndex("ID")));

			activityTypesList.add(aTask);
			cursor.moveToNext();
		}

		cursor.close();

		return activityTypesList;
	}

	/**
	 * Returns an array list containing all the tools with the specified tool type ID
	 *
	 * @param toolTypeID toolTypeID of the tools to be returned
	 * @return the list of tools
	 */
	public ArrayList<TaskProgress> getToolsByType(int toolTypeID) {
		ArrayList<TaskProgress> aList = new ArrayList<>();

		// Load toolTypes if they're not already there
		if (toolTypes.isEmpty()) toolTypes = getToolTypes();

		Cursor cursor = database.rawQuery("select * from Tools WHERE ToolType=" + toolTypeID + " ORDER BY ToolID ASC", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TaskProgress aTask = new TaskProgress();
			aTask.setToolId(cursor.getInt(cursor.getColumnIndex("ToolID")));
			aTask.setToolName(cursor.getString(cursor.getColumnIndex("ToolName")));
			aTask.setToolType(cursor.getInt(cursor.getColumnIndex("ToolType")));
			aTask.setDescription(cursor.getString(cursor.getColumnIndex("ToolDescription")));
			aTask.setSubtitle(cursor.getString(cursor.getColumnIndex("ToolDescriptionPT")));
			aTask.setDuration(cursor.getString(cursor.getColumnIndex("Duration")));
			aTask.setEnvironment(cursor.getString(cursor.getColumnIndex("ToolEnvironment")));
			aTask.setLearnMore(cursor.getString(cursor.getColumnIndex("LearnMore")));
			aTask.setRating(findToolType(aTask.getToolType()));

			aList.add(aTask);
			cursor.moveToNext();
		}

		cursor.close();

		return aList;
	}

	@Override
	public synchronized void close() {
		// Closes the connection from openDatabase first, then the helper's own connection.
		if (database != null) {
			database.close();
		}

		super.close();
	}

	public int countToolsByType(int toolTypeID) {

		Cursor cursor = database.rawQuery("select * from Tools WHERE ToolType=" + toolTypeID, null);

		final int cursorCount = cursor.getCount();
		cursor.close();

		return cursorCount;
	}

	public ArrayList<Rating> getUserTypes() {
		ArrayList<Rating> aList = new ArrayList<>();
		Cursor cursor = database.rawQuery("select * from UserType", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Rating aRating = new Rating();
			aRating.setId(cursor.getInt(cursor.getColumnIndex("UserTypeID")));
			aRating.setNote(cursor.getString(cursor.getColumnIndex("UserTypeDescription")));
			aRating.setLabel(cursor.getString(cursor.getColumnIndex("UserTypeName")));
			aList.add(aRating);
			cursor.moveToNext();
		}

		cursor.close();

		return aList;
	}

	/**
	 * Retrieves the DVA menus from the database
	 *
	 * @return the list of DVA menus
	 */
	public ArrayList<Rating> getMenus() {
		ArrayList<Rating> aList = new ArrayList<>();
		Cursor cursor = database.query("DVAMenu", new String[]{"MenuID", "MenuName", "MenuDescription"}, null, null, null, null, "MenuID ASC ");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Rating aRating = new Rating();
			aRating.setId(cursor.getInt(cursor.getColumnIndex("MenuID")));
			aRating.setLabel(cursor.getString(cursor.getColumnIndex("MenuName")));
			aRating.setNote(cursor.getString(cursor.getColumnIndex("MenuDescription")));
			aList.add(aRating);
			cursor.moveToNext();
		}

		cursor.close();

		return aList;
	}

	public ArrayList<ToolInfo> getEmergencyContacts(int userType) {
		String SQL_STATEMENT = null;

		ArrayList<ToolInfo> aList;

		// Each user type has its own ShowForUserType column. A type outside 1 to 3 returns an
		// empty list without running a query.
		switch (userType) {
			case 1:
				SQL_STATEMENT = "SELECT *  FROM EmergencyContacts where ShowForUserType1 = 1 " + " ORDER BY ContactID";
				break;

			case 2:
				SQL_STATEMENT = "SELECT *  FROM EmergencyContacts where ShowForUserType2 = 1 " + " ORDER BY ContactID";
				break;

			case 3:
				SQL_STATEMENT = "SELECT *  FROM EmergencyContacts where ShowForUserType3 = 1 " + " ORDER BY ContactID";
				break;

			default:
				break;
		}

		if (SQL_STATEMENT != null) {
			Cursor cursor = database.rawQuery(SQL_STATEMENT, null);

			aList = new ArrayList<>();

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ToolInfo contact = new ToolInfo();
				contact.setContactId(cursor.getInt(cursor.getColumnIndex("ContactID")));
				contact.setName(cursor.getString(cursor.getColumnIndex("ContactName")));
				contact.setNumber(cursor.getString(cursor.getColumnIndex("ContactNumber")));
				contact.setType(cursor.getString(cursor.getColumnIndex("ContactType")));
				contact.setDescription(cursor.getString(cursor.getColumnIndex("ContactDescription")));
				aList.add(contact);
				cursor.moveToNext();
			}

			cursor.close();
		} else {
			aList = new ArrayList<>();
		}
		return aList;
	}

	public ArrayList<Rating> getToolTypes() {
		ArrayList<Rating> aList = new ArrayList<>();
		Cursor cursor = database.query("ToolTypes", new String[]{"ToolTypeID", "ToolTypeName"}, null, null, null, null, "ToolTypeID ASC ");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Rating aRating = new Rating();
			aRating.setId(cursor.getInt(cursor.getColumnIndex("ToolTypeID")));
			aRating.setLabel(cursor.getString(cursor.getColumnIndex("ToolTypeName")));
			// Tool types have no description column, so the note is set to an empty string.
			aRating.setNote("");
			aList.add(aRating);
			cursor.moveToNext();
		}

		cursor.close();

		return aList;
	}

	/**
	 * Gets all tools in this order: ToolType, ToolID
	 *
	 * @return a list of tools
	 */
	public ArrayList<TaskProgress> getAllTools() {
		ArrayList<TaskProgress> aList = new ArrayList<>();

		// Load toolTypes if they're not already there
		if (toolTypes.isEmpty()) toolTypes = getToolTypes();

		Cursor cursor = database.rawQuery("select * from Tools ORDER BY ToolType ASC , ToolID ASC", null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			TaskProgress aTask = new TaskProgress();
			aTask.setToolId(cursor.getInt(cursor.getColumnIndex("ToolID")));
			aTask.setToolName(cursor.getString(cursor.getColumnIndex("ToolName")));
			aTask.setToolType(cursor.getInt(cursor.getColumnIndex("ToolType")));
			aTask.setDescription(cursor.getString(cursor.getColumnIndex("ToolDescription")));
			aTask.setSubtitle(cursor.getString(cursor.getColumnIndex("ToolDescriptionPT")));
			aTask.setDuration(cursor.getString(cursor.getColumnIndex("Duration")));
			aTask.setEnvironment(cursor.getString(cursor.getColumnIndex("ToolEnvironment")));
			aTask.setLearnMore(cursor.getString(cursor.getColumnIndex("LearnMore")));
			aTask.setRating(findToolType(aTask.getToolType()));
			aList.add(aTask);
			cursor.moveToNext();
		}

		cursor.close();

		return aList;
	}

	public ArrayList<TaskProgress> getToolsExcludingType() {
		ArrayList<TaskProgress> aList = new ArrayList<>();

		// Load toolTypes if they're not already there
		if (toolTypes.isEmpty()) toolTypes = getToolTypes();

		// Leaves out every tool with ToolType 4.
		Cursor cursor = database.rawQuery("select * from Tools WHERE ToolType!=4 ORDER BY ToolType ASC , ToolID ASC", null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			TaskProgress aTask = new TaskProgress();
			aTask.setToolId(cursor.getInt(cursor.getColumnIndex("ToolID")));
			aTask.setToolName(cursor.getString(cursor.getColumnIndex("ToolName")));
			aTask.setToolType(cursor.getInt(cursor.getColumnIndex("ToolType")));
			aTask.setDescription(cursor.getString(cursor.getColumnIndex("ToolDescription")));
			aTask.setSubtitle(cursor.getString(cursor.getColumnIndex("ToolDescriptionPT")));
			aTask.setDuration(cursor.getString(cursor.getColumnIndex("Duration")));
			aTask.setEnvironment(cursor.getString(cursor.getColumnIndex("ToolEnvironment")));
			aTask.setLearnMore(cursor.getString(cursor.getColumnIndex("LearnMore")));
			aTask.setRating(findToolType(aTask.getToolType()));
			aList.add(aTask);
			cursor.moveToNext();
		}

		cursor.close();

		return aList;
	}

	public int countTools() {
		Cursor cursor = database.rawQuery("select * from Tools", null);
		final int cursorCount = cursor.getCount();
		cursor.close();

		return cursorCount;
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

}
