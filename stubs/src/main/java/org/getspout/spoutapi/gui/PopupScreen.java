// Stand-in for the Spout plug-in: a popup open on a player's screen.
package org.getspout.spoutapi.gui;

import org.bukkit.entity.Player;

public class PopupScreen {
	private final Player player;

	public PopupScreen(Player player) {
		this.player = player;
	}

	public void close() {
		player.getServer().print(player.getName() + "'s DigiLock popup closed");
	}
}
