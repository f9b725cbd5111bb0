/*
 * Walks the registry's foreground screens and then its background screens as one enumeration.
 * nextElement drains the first list before touching the second, and once both are exhausted the
 * second enumeration's own end-of-list behaviour applies.
 */
package com.rennolix.efw.screens;

import java.util.Enumeration;

final class CombinedEnumeration implements Enumeration {
	private Enumeration first;
	private Enumeration second;
	private final ScreenRegistry owner;

	CombinedEnumeration(ScreenRegistry owner) {
		this.owner = owner;
		this.first = ScreenRegistry.getForegroundScreens(this.owner).elements();
		this.second = ScreenRegistry.getBackgroundScreens(this.owner).elements();
	}

	public final boolean hasMoreElements() {
		if (!this.first.hasMoreElements() && !this.second.hasMoreElements()) {
			return false;
		}
		return true;
	}

	public final Object nextElement() {
		if (this.first.hasMoreElements()) {
			return this.first.nextElement();
		}
		return this.second.nextElement();
	}
}
