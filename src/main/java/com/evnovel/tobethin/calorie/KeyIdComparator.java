/*
 * Orders group keys of the form "id|category|group" by the integer before the first bar, so
 * "10|A|B" sorts after "9|C|D". A key whose id does not parse compares as equal.
 */
package com.evnovel.tobethin.calorie;

import java.util.Comparator;

class KeyIdComparator implements Comparator {
	final CalorieRepository owner;
	KeyIdComparator(CalorieRepository ref) { owner = ref; }

	public int compareGroupKeys(String key1, String key2) {
		int result = 0;
		try {
			int id1 = Integer.parseInt(key1.split("\\|")[0]);
			int id2 = Integer.parseInt(key2.split("\\|")[0]);
			result = Integer.compare(id1, id2);
		} catch (Exception e) {
			// don't compare
		}
		return result;
	}
	
	public int compare(Object arg0, Object arg1) {
		return compareGroupKeys((String)arg0, (String)arg1);
	}
}
