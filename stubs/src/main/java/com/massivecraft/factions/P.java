// Stand-in for the Factions plug-in: who may interact with a block.
package com.massivecraft.factions;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class P extends JavaPlugin {
	// true on unclaimed land and on the land of the player's own faction
	public boolean isPlayerAllowedToInteractWith(Player player, Block block) {
		Faction faction = Board.getFactionAt(new FLocation(block.getLocation()));
		return faction.isNone() || faction.members.contains(player.getName());
	}
}
