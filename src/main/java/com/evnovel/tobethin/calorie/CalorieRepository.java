/*
 * Loads the calorie CSV asset once into a single shared instance and serves it three ways: a
 * sorted list of group descriptors, the rows of one group, and a search by name substring. The
 * private constructor must run loadCsv before buildEntries, because buildEntries reads the groups
 * map that loading fills. The groups map links a key "id|category|group" to every valid row
 * sharing that key. entriesByName keeps the first row seen for each name.
 */
package com.evnovel.tobethin.calorie;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CalorieRepository {
	private List entries;
	private Map entriesByName;
	private Map groups = new HashMap();
	final String csvFileName = "calories.csv";
	
	private static CalorieRepository instance;
	
	/**
	 * The instance is created on the first call, and that call reads the whole asset on the
	 * calling thread. Later calls return the same instance and ignore their Context.
	 */
	public static CalorieRepository getInstance(Context appContext) {
		if (instance == null)
			instance = new CalorieRepository(appContext);
		return instance;
	}

	private CalorieRepository(Context appContext) {
		loadCsv(appContext);
		buildEntries();
	}
	
	private void buildEntries() {
		// build an id/category/group map for each group key
		List idList = new ArrayList(groups.size());
		List idKeyPairs = new ArrayList(groups.keySet());
		for (int i=0; i<idKeyPairs.size(); ++i) {
			String pair = (String) idKeyPairs.get(i);
			Map currMap = new HashMap(3);
			// A key with an empty group, such as "7|Drinks|", splits into two parts because split
			// drops trailing empty strings. It takes the two-part branch, with group "".
			String[] parts = pair.split("\\|");
			if (parts.length == 2) {
				currMap.put("id", parts[0]);
				currMap.put("category", parts[1]);
				currMap.put("group", "");
			} else if (parts.length == 3) {
				currMap.put("id", parts[0]);
				currMap.put("category", parts[1]);
				currMap.put("group", parts[2]);
			} else continue;
			idList.add(currMap);
		}
		// sort
		Collections.sort(idList, new MapIdComparator(this));
		// set entries
		entries = idList;
	}
	
	private void loadCsv (Context appContext) {
		// read asset
		try {
			// The map is created before the asset opens, so if opening or reading throws, searches
			// see an empty or partial map, not null.
			entriesByName = new HashMap();
			
			BufferedReader assetReader = new BufferedReader(
	                new InputStreamReader(appContext.getAssets().open(csvFileName)));
			String currLine;
			int lineIndex = 0;
			while (true) {
				currLine = assetReader.readLine();
				if (currLine == null)
					break;
				CalorieEntry entry = new CalorieEntry(lineIndex++, currLine);
				// A row whose id or calories fail to parse still has a name. It can be found by
				// search even though the validity check below keeps it out of groups.
				if (entry.name != null && !entriesByName.containsKey(entry.name))
					entriesByName.put(entry.name, entry);
				if (!entry.valid)
					continue;
				boolean added = false;
				Iterator it = groups.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					if (key.equals(entry.getKey())) {
						List currGroup = (List) groups.get(key);
						currGroup.add(entry);
						added = true;
						break;
					}
				}
				if (!added) {
					List currGroup = new LinkedList();
					currGroup.add(entry);
					groups.put(entry.getKey(), currGroup);
				}
			}
			assetReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public List getEntries() {
		return this.entries;
	}
	
	public List getGroupEntries (int index) {
		// The index counts positions in the keys sorted by numeric id, the same stable sort that
		// buildEntries applies to the same key set. The stored group list is sorted by row in
		// place and returned.
		List idKeyPairs = new ArrayList(groups.keySet());
		Collections.sort(idKeyPairs, new KeyIdComparator(this));
		String key = (String) idKeyPairs.get(index);
		List group = (List) groups.get(key);
		Collections.sort(group);
		return group;
	}
	
	public List searchEntries(String query) {
		List result = new LinkedList();
		// A null query returns an empty list. Matching is case-sensitive, and an empty query
		// matches every name.
		if (query != null) {
			Iterator it = entriesByName.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (key.contains(query))
					result.add((CalorieEntry)entriesByName.get(key));
			}
		}
		Collections.sort(result);
		return result;
	}
}
