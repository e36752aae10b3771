// Stand-in for the Factions plug-in: a faction and its members; "none" is the unclaimed land.
package com.massivecraft.factions;

import java.util.HashSet;
import java.util.Set;

public class Faction {
	public final Set<String> members = new HashSet<>();
	private final boolean none;

	public Faction(boolean none) {
		this.none = none;
	}

	public boolean isNone() {
		return none;
	}
}
