// Stand-in for the Bukkit API: the materials the plug-in relies on, with Bukkit's ids.
package org.bukkit;

public enum Material {
	AIR(0), DISPENSER(23), CHEST(54), FURNACE(61), BURNING_FURNACE(62), WOODEN_DOOR(64), IRON_DOOR_BLOCK(71),
	TRAP_DOOR(96), FENCE_GATE(107), STICK(280), IRON_DOOR(330), SHEARS(359, 238);

	private final int id;
	private final short maxDurability;

	Material(int id) {
		this(id, 0);
	}

	Material(int id, int maxDurability) {
		this.id = id;
		this.maxDurability = (short) maxDurability;
	}

	public int getId() {
		return id;
	}

	public short getMaxDurability() {
		return maxDurability;
	}
}
