// Stand-in for the Factions plug-in: the chunk that holds a location.
package com.massivecraft.factions;

import org.bukkit.Location;
import org.bukkit.World;

public record FLocation(World world, int x, int z) {
	public FLocation(Location location) {
		this(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
	}
}
