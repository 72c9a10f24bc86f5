/*
 * Wraps a SQLite database holding one table of saved games. open() builds the helper and keeps a
 * writable handle, createGame inserts one row made from ContentValues, and fetchAllGames returns a
 * cursor over every row. open must run before createGame or fetchAllGames, since both use the
 * handle it stores, and close shuts the helper. The helper's onCreate makes the table the first
 * time the database file is opened at version 1.
 */
package com.pelrorex.scoreboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The games database: one table of saved games.
public class GamesDbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_LABEL = "label";
	public static final String KEY_SCORE1 = "score1";
	public static final String KEY_SCORE2 = "score2";
	public static final String KEY_DAY = "day";
	public static final String KEY_MONTH = "month";
	public static final String KEY_YEAR = "year";
	public static final String KEY_NOTES = "notes";

	private static final String DATABASE_NAME = "games.db";
	private static final String DATABASE_TABLE = "games";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Column names here must match the KEY_ constants, because ContentValues and the query refer
	 * to columns by those strings; _id is filled by autoincrement, so createGame never sets it.
	 */
	private static final String DATABASE_CREATE = "create table games (_id integer primary key autoincrement, "
			+ "label text not null, score1 integer, score2 integer, day integer, month integer, "
			+ "year integer, notes text);";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public GamesDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public GamesDbAdapter open() {
		mDbHelper = new DatabaseHelper(mCtx);
		// The first call on a device with no games.db makes the helper run onCreate, so the table
		// exists before any insert or query.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	// Returns the new row's id, or -1 on failure. month counts from 0, as Calendar.MONTH does.
	public long createGame(String label, int score1, int score2, int day,
			int month, int year, String notes) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LABEL, label);
		initialValues.put(KEY_SCORE1, score1);
		initialValues.put(KEY_SCORE2, score2);
		initialValues.put(KEY_DAY, day);
		initialValues.put(KEY_MONTH, month);
		initialValues.put(KEY_YEAR, year);
		initialValues.put(KEY_NOTES, notes);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Readers read by column index, so the projection order is a contract: 0 label, 1 day, 2
	 * month, 3 year, 4 notes. Ordering by _id returns games oldest first; an empty table gives a
	 * cursor with zero rows.
	 */
	public Cursor fetchAllGames() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_LABEL, KEY_DAY,
				KEY_MONTH, KEY_YEAR, KEY_NOTES }, null, null, null, null, KEY_ROWID);
	}
}
