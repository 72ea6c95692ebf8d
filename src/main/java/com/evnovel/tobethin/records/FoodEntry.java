/*
 * Holds one food item and moves it between the food table and the upload queue. loadFoodEntries
 * builds the entries of one day key from the food table, links each back to its DayRecord weakly
 * and sorts them by time. save writes one row back and also adds a TempData row for upload.
 * setDate must run before save, since save takes both stored dates from dateTime.
 */
package com.evnovel.tobethin.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * One food item of a day: a photo or a note, with its time and calories (-1 while unset).
 */
public class FoodEntry implements Comparable<FoodEntry> {
	/** Row in the food table, -1 while not stored. */
	public long rowId = -1;
	/** TempData row, as DataUploader reads it. */
	public int id;
	public long uniqueId;
	public boolean hasPhoto;
	public String photoPath;
	public String note;
	public float calorie = -1;
	public Date date;
	/** date as "yyyy-MM-dd HH:mm:ss". */
	public String dateTime;
	public boolean dirty;
	/**
	 * A weak link back to the owning day, so an entry never keeps its DayRecord alive on its own;
	 * get() may return null once the day is collected.
	 */
	public WeakReference<DayRecord> dayRef;

	public void setDate(Date date) {
		this.date = date;
		// Keeps dateTime in step with date, formatted in the device's default locale and time
		// zone.
		dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	@Override
	public int compareTo(FoodEntry another) {
		// Orders entries by time, earliest first; both dates must be set, as they always are for
		// loaded entries.
		return date.compareTo(another.date);
	}

	public static List<FoodEntry> loadFoodEntries(DayRecord day, String dateKey, SQLiteDatabase db) {
		List<FoodEntry> list = new LinkedList<FoodEntry>();
		Cursor cursor = db.query("food", null, "date=?", new String[] {dateKey}, null, null, null);
		while (cursor.moveToNext()) {
			FoodEntry entry = new FoodEntry();
			entry.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
			entry.photoPath = cursor.getString(cursor.getColumnIndex("photo"));
			entry.hasPhoto = entry.photoPath != null;
			entry.note = cursor.getString(cursor.getColumnIndex("note"));
			entry.calorie = cursor.getFloat(cursor.getColumnIndex("calorie"));
			try {
				// The stored datetime uses the same pattern setDate writes, so a saved entry reads
				// back to the same second.
				entry.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(cursor.getColumnIndex("datetime"))));
			} catch (ParseException e) {
				// A row whose datetime can't be parsed is skipped rather than failing the whole
				// day.
				continue;
			}
			entry.dayRef = new WeakReference<DayRecord>(day);
			list.add(entry);
		}
		cursor.close();
		// Sorting by compareTo gives time order; the query itself has no order clause.
		Collections.sort(list);
		return list;
	}

	/**
	 * Inserts or updates the row, clears dirty and queues the entry for upload: type 1 with the
	 * photo path, type 2 with the note; no value while the calorie is unset.
	 */
	public void save(Context context) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		// The first ten characters of dateTime are the yyyy-MM-dd day, the key loadFoodEntries
		// queries by.
		values.put("date", dateTime.substring(0, 10));
		values.put("datetime", dateTime);
		values.put("photo", hasPhoto ? photoPath : null);
		values.put("note", note);
		values.put("calorie", calorie);
		// A new entry takes the row id that insert returns, so a later save updates that row
		// instead of adding another.
		if (rowId == -1)
			rowId = db.insert("food", null, values);
		else
			db.update("food", values, "_id=?", new String[] {"" + rowId});
		dirty = false;

		// Every save adds a fresh TempData row, so saving the same entry twice queues it twice.
		ContentValues queued = new ContentValues();
		queued.put("_name", hasPhoto ? photoPath : note);
		if (calorie < 0)
			queued.putNull("_value");
		else
			queued.put("_value", calorie);
		queued.put("_date", dateTime);
		queued.put("_type", hasPhoto ? 1 : 2);
		// Ties the queued row to the food row by its id; Measurement.save queues no such id.
		queued.put("_uniqueid", rowId);
		db.insert("TempData", null, queued);
	}

	public void delete(Context context) {
		// An entry never stored has no row to remove; queued TempData rows are left in place.
		if (rowId != -1)
			DatabaseHelper.getInstance(context).getWritableDatabase().delete("food", "_id=?", new String[] {"" + rowId});
	}
}
