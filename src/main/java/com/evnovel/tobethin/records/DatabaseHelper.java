/*
 * Lazily created single SQLite helper that creates three tables in version 1 of the "tobethin.db"
 * database.
 */
package com.evnovel.tobethin.records;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One helper for the app. TempData queues saved rows for DataUploader; food and measurement hold
 * the day records.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	static DatabaseHelper instance;

	/**
	 * synchronized so that threads calling at once still get one helper; it holds the application
	 * context, so it keeps no activity alive.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseHelper(context.getApplicationContext());
		return instance;
	}

	private DatabaseHelper(Context context) {
		// onUpgrade is empty, so raising this version alone changes no tables.
		super(context, "tobethin.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// TempData queues rows by name, value, date, type and unique id.
		db.execSQL("create table TempData (_id integer primary key autoincrement, _name text, _value real, _date text, _type integer, _uniqueid integer)");
		db.execSQL("create table food (_id integer primary key autoincrement, date text, datetime text, photo text, note text, calorie real)");
		db.execSQL("create table measurement (_id integer primary key autoincrement, key text, value real, date text, unit text, source text, kind integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
