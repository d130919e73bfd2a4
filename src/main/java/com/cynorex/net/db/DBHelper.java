package com.cynorex.net.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens music_with_firstword.db, the file Song.initLocalDataBase downloads into the database
 * path; its tables come with the file, so nothing is created or upgraded here.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "music_with_firstword.db", null, 1);
	}

	/**
	 * Runs only when the database file does not exist yet, and then the database stays empty with
	 * none of the downloaded tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
