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
	 * @param resourceString Pair whose key maps to its value.
	 */
	public final void putEntry(KeyValuePair resourceString) {
		map.put(resourceString.getKey(), resourceString.getValue());
	}
	
	public final String lookup(String id) {
		// Returns null for an unknown id.
		return (String) map.get(id);
	}
}
