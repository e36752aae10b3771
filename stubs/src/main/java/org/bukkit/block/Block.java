// Stand-in for the Bukkit API: one block of a world; a door also has an open flag and a top half.
package org.bukkit.block;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.Door;
import org.bukkit.material.MaterialData;

public class Block {
	private static final Set<Material> DOORS = EnumSet.of(Material.WOODEN_DOOR, Material.IRON_DOOR_BLOCK, Material.IRON_DOOR);

	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private boolean open, top;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Material type, boolean open, boolean top) {
		this.type = type;
		this.open = open;
		this.top = top;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		// Only the face's Y offset is added, unlike Bukkit, which adds its X and Z offsets too.
		return world.getBlockAt(x, y + face.modY, z);
	}

	public BlockState getState() {
		return new BlockState(this, DOORS.contains(type) ? new Door(open, top) : new MaterialData());
	}
}
