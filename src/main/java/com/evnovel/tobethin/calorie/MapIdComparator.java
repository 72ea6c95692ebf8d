/*
 * Orders group descriptor maps by their "id" string read as a number, so "10" sorts after "9". A
 * missing or unparseable id makes the pair compare as equal.
 */
package com.evnovel.tobethin.calorie;

import java.util.Comparator;
import java.util.Map;

class MapIdComparator implements Comparator {
	final CalorieRepository owner;
	MapIdComparator(CalorieRepository ref) { owner = ref; }

	public int compareById(Map map1, Map map2) {
		int result = 0;
		try {
			int id1 = Integer.parseInt((String)map1.get("id"));
			int id2 = Integer.parseInt((String)map2.get("id"));
			result = Integer.compare(id1, id2);
		} catch (Exception e) {
			// don't compare
		}
		return result;
	}
	
	public int compare(Object arg0, Object arg1) {
		return compareById((Map)arg0, (Map)arg1);
	}
}
