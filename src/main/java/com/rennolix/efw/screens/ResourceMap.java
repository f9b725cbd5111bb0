package com.rennolix.efw.screens;

import java.util.Hashtable;

import unnamed.KeyValuePair;

/**
 * Maps resource ids to strings; putting an existing key replaces its value.
 */
public final class ResourceMap {
	
	Hashtable map = new Hashtable();
	
	/**
	 * Add a new entry.
	 * @param entry Pair whose key maps to its value.
	 */
	public final void putEntry(KeyValuePair entry) {
		map.put(entry.getKey(), entry.getValue());
	}
	
	public final String lookup(String id) {
		// Returns null for an unknown id.
		return (String) map.get(id);
	}
}
