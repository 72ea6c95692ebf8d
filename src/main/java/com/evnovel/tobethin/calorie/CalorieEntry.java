/*
 * Parses one comma-separated calorie row into a record and flags whether it parsed. Records order
 * by their row position in the source file.
 */
package com.evnovel.tobethin.calorie;

public class CalorieEntry implements Comparable {
	public Integer id;
	public String category;
	public String group;
	public String name;
	public float calories;
	public Integer rowIndex;
	
	boolean valid;
	
	public CalorieEntry(int lineIndex, String data) {
		String[] items = data.split(",");
		
		// A row needs exactly five fields: id, category, group, name and calories. String.split
		// drops trailing empty fields, so "1,a,b,c," gives four items and leaves every field
		// unset.
		if (5 != items.length) {
			valid = false;
			return;
		}
		rowIndex = lineIndex;
		valid = true;
		category = items[1];
		group = items[2];
		name = items[3];
		try {
			id = Integer.parseInt(items[0]);
			calories = Float.parseFloat(items[4]);
		} catch (NumberFormatException e) {
			valid = false;
		}
	}
	
	public String getKey() {
		return id + "|" + category + "|" + group;
	}

	public int compareByRowIndex(CalorieEntry arg0) {
		return this.rowIndex.intValue() - arg0.rowIndex.intValue(); 
	}
	
	@Override
	public int compareTo(Object arg0) {
		return compareByRowIndex((CalorieEntry)arg0);
	}
}
