/*
 * String map with case-insensitive keys, because both add and get upper-case the key. add keeps
 * the first value stored for a key and ignores later ones. get throws for a missing key instead of
 * returning null.
 */
package com.cynorex.net.model;

import java.util.HashMap;
import java.util.Map;

public class Parameters {

	private Map<String, String> map;

	public Parameters() {
		map = new HashMap<String, String>();
	}

	public void add(String key, String value) {
		key = key.toUpperCase();
		if (!map.containsKey(key)) {
			map.put(key, value);
		}
	}

	public String get(String key) throws Exception {
		key = key.toUpperCase();
		if (!map.containsKey(key)) {
			throw new Exception("没有参数：" + key);
		}
		return map.get(key);
	}

}
