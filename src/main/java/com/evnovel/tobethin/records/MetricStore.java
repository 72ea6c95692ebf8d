/*
 * Gives starting values from two stores: floats in the data.pref preferences, and the latest saved
 * measurement value of a key. One instance lives for the process, bound to the application
 * context.
 */
package com.evnovel.tobethin.records;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Values the screens start from: stored preferences, and the newest saved value of a measurement.
 */
public class MetricStore {
	private static MetricStore instance;
	private final Context context;

	public static MetricStore getInstance(Context context) {
		// Holding the application context keeps the shared instance from retaining an activity.
		if (instance == null)
			instance = new MetricStore(context.getApplicationContext());
		return instance;
	}

	private MetricStore(Context context) {
		this.context = context;
	}

	public float getFloat(String key, float def) {
		return context.getSharedPreferences("data.pref", Context.MODE_PRIVATE).getFloat(key, def);
	}

	/**
	 * The value of the newest day that holds this key, else def.
	 */
	public float lookup(String key, int def) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		// Newest day first; among rows of the same day, the last one inserted wins. yyyy-MM-dd
		// strings sort as text in date order.
		Cursor cursor = db.query("measurement", new String[] {"value"}, "key=?", new String[] {key},
				null, null, "date desc, _id desc", "1");
		float value = cursor.moveToFirst() ? cursor.getFloat(0) : def;
		cursor.close();
		return value;
	}
}
