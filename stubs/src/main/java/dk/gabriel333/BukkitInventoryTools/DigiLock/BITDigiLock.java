// Stand-in for the BukkitInventoryTools plug-in: the DigiLock popups open, by the player's entity id.
package dk.gabriel333.BukkitInventoryTools.DigiLock;

import java.util.HashMap;
import java.util.Map;

import org.getspout.spoutapi.gui.PopupScreen;
import org.getspout.spoutapi.player.SpoutPlayer;

public class BITDigiLock {
	public static final Map<Integer, PopupScreen> popupScreen = new HashMap<>();

	public static void cleanupPopupScreen(SpoutPlayer player) {
		popupScreen.remove(player.getEntityId());
	}
}
