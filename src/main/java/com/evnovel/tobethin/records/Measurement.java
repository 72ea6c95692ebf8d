/*
 * Holds one dated value of a given kind and moves it between the measurement table and the upload
 * queue. loadMeasurements reads one day's rows of one kind in the order they were added and links
 * each to its DayRecord weakly. save writes the row back, filling a missing date from that day,
 * and adds a TempData row of type 0.
 */
package com.evnovel.tobethin.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * One value of a day: a body number, a size (vital statistic, in cm) or a daily activity item.
 */
public class Measurement {
	public static final int bodyType = 0, vitalType = 1, activityType = 2;
	/**
	 * KIND_NUMBER and KIND_SIZE are aliases of bodyType and vitalType, so either name matches the
	 * same stored kind.
	 */
	public static final int KIND_NUMBER = bodyType, KIND_SIZE = vitalType;
	public static final String DEFAULT_UNIT = "kg";

	/** Row id, -1 while not stored. */
	public int id = -1;
	public String key;
	public float value;
	/** The day, "yyyy-MM-dd". */
	public String date;
	public String unit;
	public String source;
	public int kind;
	public boolean changed;
	public WeakReference<DayRecord> dayRef;

	public static List<Measurement> loadMeasurements(DayRecord day, int kind, String dateKey, SQLiteDatabase db) {
		List<Measurement> list = new LinkedList<Measurement>();
		// The kind goes in as a string argument; ordering by _id keeps the order rows were added.
		Cursor cursor = db.query("measurement", null, "date=? and kind=?", new String[] {dateKey, "" + kind},
				null, null, "_id");
		while (cursor.moveToNext()) {
			Measurement m = new Measurement();
			m.id = cursor.getInt(cursor.getColumnIndex("_id"));
			m.key = cursor.getString(cursor.getColumnIndex("key"));
			m.value = cursor.getFloat(cursor.getColumnIndex("value"));
			// date and kind come from the arguments, not the row, since the query already matched
			// them.
			m.date = dateKey;
			m.unit = cursor.getString(cursor.getColumnIndex("unit"));
			m.source = cursor.getString(cursor.getColumnIndex("source"));
			m.kind = kind;
			m.dayRef = new WeakReference<DayRecord>(day);
			list.add(m);
		}
		cursor.close();
		return list;
	}

	/**
	 * Inserts or updates the row, clears changed and queues the value for upload.
	 */
	public void save(Context context) {
		// Needs dayRef set when date is null; a loaded measurement always has its date.
		if (date == null)
			date = dayRef.get().dateKey;
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		values.put("date", date);
		values.put("unit", unit);
		values.put("source", source);
		values.put("kind", kind);
		// insert returns a long row id, narrowed here to the int id field; later saves then update
		// that row.
		if (id == -1)
			id = (int) db.insert("measurement", null, values);
		else
			db.update("measurement", values, "_id=?", new String[] {"" + id});
		changed = false;

		// No _uniqueid is queued, and every save adds another TempData row.
		ContentValues queued = new ContentValues();
		queued.put("_name", key);
		queued.put("_value", value);
		queued.put("_date", date);
		queued.put("_type", 0);
		db.insert("TempData", null, queued);
	}
}
