// Stand-in for the Factions plug-in: which faction has claimed a chunk.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public class Board {
	public static final Map<FLocation, Faction> claims = new HashMap<>();
	private static final Faction wilderness = new Faction(true);

	public static Faction getFactionAt(FLocation location) {
		return claims.getOrDefault(location, wilderness);
	}
}
