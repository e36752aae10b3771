// Stand-in for the Bukkit API: a copy of a block's data that update() writes back.
package org.bukkit.block;

import org.bukkit.material.Door;
import org.bukkit.material.MaterialData;

public class BlockState {
	private final Block block;
	private final MaterialData data;

	BlockState(Block block, MaterialData data) {
		this.block = block;
		this.data = data;
	}

	public MaterialData getData() {
		return data;
	}

	public boolean update() {
		if (data instanceof Door door) {
			block.set(block.getType(), door.isOpen(), door.isTopHalf());
		}
		return true;
	}
}
