// Stand-in for the Bukkit API: a place in a world, equal to another by world and block coordinates.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Block getBlock() {
		return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	public double distanceSquared(Location other) {
		return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
	}

	/**
	 * Compares world and block coordinates only, unlike Bukkit's Location, which compares exact x,
	 * y, z, yaw and pitch.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof Location l && l.world == world && l.getBlockX() == getBlockX()
				&& l.getBlockY() == getBlockY() && l.getBlockZ() == getBlockZ();
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, getBlockX(), getBlockY(), getBlockZ());
	}
}
