package com.st.japanfooddictionaryfree.common;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders food list rows by the value stored under one key, e.g. "foodName" or "tranWord".
 */
public class MapComparator implements Comparator<Map<String, String>> {
	private final String key;

	public MapComparator(String key) {
		this.key = key;
	}

	@Override
	public int compare(Map<String, String> first, Map<String, String> second) {
		return first.get(key).compareTo(second.get(key));
	}
}
