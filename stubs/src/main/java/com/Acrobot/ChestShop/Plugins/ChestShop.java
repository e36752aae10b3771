// Stand-in for the ChestShop plug-in: shop blocks and their owners.
package com.Acrobot.ChestShop.Plugins;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ChestShop {
	public static final Map<Block, String> owners = new HashMap<>();

	// false only on a shop block that another player owns
	public static boolean canAccess(Player player, Block block) {
		String owner = owners.get(block);
		return owner == null || owner.equals(player.getName());
	}
}
