// Stand-in for the Spout plug-in: a player, who may use the Spoutcraft client.
package org.getspout.spoutapi.player;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class SpoutPlayer extends Player {
	private boolean spoutCraftEnabled;

	public SpoutPlayer(Server server, String name, Location location) {
		super(server, name, location);
	}

	public boolean isSpoutCraftEnabled() {
		return spoutCraftEnabled;
	}

	public void setSpoutCraftEnabled(boolean enabled) {
		spoutCraftEnabled = enabled;
	}
}
