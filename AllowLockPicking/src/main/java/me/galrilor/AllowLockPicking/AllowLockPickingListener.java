/*
 * Lets a player holding a configured lockpick item get past a right-click on a protected block
 * that another plugin has already cancelled. The handler runs a chain of early returns:
 * permission, world list, the protected blocks and regions, Factions rules and item matching, then
 * cooldown and block type. After that a random roll either uncancels the event or applies the
 * failure penalties. All settings and shared maps are static members of AllowLockPicking, and
 * cooldowns persist between calls in its cooldownList, shared with ALPListener.
 */
package me.galrilor.AllowLockPicking;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.Faction;

import dk.gabriel333.BukkitInventoryTools.DigiLock.BITDigiLock;

import java.util.Calendar;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.getspout.spoutapi.player.SpoutPlayer;

public class AllowLockPickingListener implements Listener {

	/**
	 * Static, so the most recently constructed listener's plugin is the one used for logging and
	 * for dispatching commands.
	 */
	public static AllowLockPicking plugin;

	public AllowLockPickingListener(AllowLockPicking p) {
		plugin = p;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Continues when non-ops are allowed globally or when the player has the canpick
		// permission.
		if(AllowLockPicking.config.getBoolean("settings.allow-non-op") ||
				event.getPlayer().hasPermission("allowlockpicking.canpick")) {
		} else {return;}
		// With HIGHEST priority this runs after lower-priority handlers, so only interactions they
		// already cancelled are considered; success later undoes that cancellation.
		if(event.isCancelled() && event.hasItem() && (event.getAction().toString() == "RIGHT_CLICK_BLOCK") ) {

			if(!AllowLockPicking.config.getList("settings.worlds").contains(event.getPlayer().getWorld().getName().toString())) {return;}

			// At this point, begin protection checks

			// Check our internal list for a protected block, or region, before we move on
			if(AllowLockPicking.isProtected(event.getClickedBlock())) {
				return;
			}
			// Do factions checks if we have hooked Factions
			if(AllowLockPicking.factionsHook != null) {
				// With the hook active, protect-factions refuses every pick outright, before
				// friendly picking is considered.
				if(AllowLockPicking.config.getBoolean("settings.factions.protect-factions")) {
					event.getPlayer().sendMessage(AllowLockPicking.config.getString("settings.messages.factions.protected"));
					return;
				} else if (!AllowLockPicking.config.getBoolean("settings.factions.allow-friendly-picking")) {
					// When friendly picking is off, a block the player may already interact with
					// that also lies in a faction claim is refused.
					if(AllowLockPicking.factionsHook.isPlayerAllowedToInteractWith(event.getPlayer(), event.getClickedBlock())) {
						FLocation loc = new FLocation(event.getClickedBlock().getLocation());
						Faction factionHere = Board.getFactionAt(loc);
						if(!factionHere.isNone()) {
							event.getPlayer().sendMessage(AllowLockPicking.config.getString("settings.messages.factions.friendly"));
							return;
						}
					}
				}
			}

			if(!AllowLockPicking.lockPickList.containsKey(event.getItem().getTypeId())) {
				return;
			}
			// Closes the BIT DigiLock popup for Spoutcraft clients; any exception is only logged,
			// so the pick still goes ahead.
			if(AllowLockPicking.spoutEnabled) {
				try {
					if(AllowLockPicking.bitEnabled) {
						SpoutPlayer sPlayer = (SpoutPlayer) event.getPlayer();
						if(sPlayer.isSpoutCraftEnabled()) {
							
							BITDigiLock.popupScreen.get(sPlayer.getEntityId()).close();
							BITDigiLock.cleanupPopupScreen(sPlayer);
						}

					}
				} catch (Exception e) {
					plugin.logger.info("ALP - Error closing BIT GUI.");
				}
			}
			// lockPickList maps item type id to a lockpick number, which names the config section,
			// e.g. 2 gives "lockpick2".
			int lockpickNumber = AllowLockPicking.lockPickList.get(event.getItem().getTypeId());
			String lockpick = "lockpick" + lockpickNumber;

			if(event.getItem().getTypeId() == AllowLockPicking.config.getInt(lockpick+".properties.datavalue")) {
				// The item's durability must match datavalue-damagevalue unless the configured
				// datavalue-damagevalue is 0.
				if((AllowLockPicking.config.getInt(lockpick+".properties.datavalue-damagevalue") == 0) ||
						(AllowLockPicking.config.getInt(lockpick+".properties.datavalue-damagevalue") == event.getItem().getDurability())) {
				} else {return;}
			} else {return;}

			Calendar currentTime = Calendar.getInstance();

			// A stored time means the player failed recently; before it, the attempt is refused,
			// and after it, the entry is cleared.
			if(AllowLockPicking.cooldownList.get(event.getPlayer().getName()) != null) {
				if(!currentTime.after(AllowLockPicking.cooldownList.get(event.getPlayer().getName()))) {
					// Messages are sent only when present and longer than one character, so an
					// empty or one-character value disables them.
					if(AllowLockPicking.config.getString("settings.messages.cooldown") != null
							&& AllowLockPicking.config.getString("settings.messages.cooldown").length() > 1) {
						event.getPlayer().sendMessage(AllowLockPicking.config.getString("settings.messages.cooldown"));
					}
					return;
				} else {
					AllowLockPicking.cooldownList.remove(event.getPlayer().getName());
				}
			}

			// Each block type id is paired with its own pickable setting; ids 61 and 62 both read
			// the furnace setting.
			if((event.getClickedBlock().getTypeId() == 54) && AllowLockPicking.config.getBoolean(lockpick+".pickable.chest") ||
					(event.getClickedBlock().getTypeId() == 64) && AllowLockPicking.config.getBoolean(lockpick+".pickable.door") ||
					(event.getClickedBlock().getTypeId() == 61) && AllowLockPicking.config.getBoolean(lockpick+".pickable.furnace") ||
					(event.getClickedBlock().getTypeId() == 62) && AllowLockPicking.config.getBoolean(lockpick+".pickable.furnace") ||
					(event.getClickedBlock().getTypeId() == 96) && AllowLockPicking.config.getBoolean(lockpick+".pickable.trapdoor") ||
					(event.getClickedBlock().getTypeId() == 107) && AllowLockPicking.config.getBoolean(lockpick+".pickable.fencegate")) {

				// With a bound of 100 the roll runs 1–100, so successchance acts as a percent: 30
				// lets rolls 1 through 30 succeed.
				int alpRoll = AllowLockPicking.generator.nextInt(100) + 1;

				if(alpRoll <= AllowLockPicking.config.getInt(lockpick+".properties.successchance")) {

					//Success!
					event.setCancelled(false);
					if(AllowLockPicking.config.getString("settings.messages.success") != null
							&& AllowLockPicking.config.getString("settings.messages.success").length() > 1) {
						event.getPlayer().sendMessage(AllowLockPicking.config.getString("settings.messages.success"));
					}
					if(AllowLockPicking.config.getBoolean(lockpick+".properties.loseonsuccess")) {
						AllowLockPicking.removeItem(event.getPlayer());
					}

				} else {

					//Failure :(
					if(AllowLockPicking.config.getString("settings.messages.failure") != null
							&& AllowLockPicking.config.getString("settings.messages.failure").length() > 1) {
						event.getPlayer().sendMessage(AllowLockPicking.config.getString("settings.messages.failure"));
					}

					// Deals damageonfail damage to the player on every failure.
					event.getPlayer().damage(AllowLockPicking.config.getInt(lockpick+".properties.damageonfail"));

					// Stores now plus cooldown seconds, e.g. cooldown 10 blocks attempts for ten
					// seconds; a cooldown of 0 stores nothing.
					if(AllowLockPicking.config.getInt(lockpick+".properties.cooldown") != 0) {
						currentTime.add(Calendar.SECOND, AllowLockPicking.config.getInt(lockpick+".properties.cooldown"));
						AllowLockPicking.cooldownList.put(event.getPlayer().getName(), currentTime);
					}

					if(AllowLockPicking.config.getBoolean(lockpick+".properties.loseonfail")) {
						AllowLockPicking.removeItem(event.getPlayer());
					}

					if(AllowLockPicking.config.getBoolean("settings.teleport.teleportonfail")) {

						String locConfig = AllowLockPicking.config.getString("settings.teleport.teleportlocation");
						// Expects "x,y,z" in the player's current world, e.g. "100,64,-20"; fewer
						// than three parts or non-numeric values throw.
						String locSplit[] = locConfig.split(",");

						Location loc = new Location(event.getPlayer().getWorld(),Double.valueOf(locSplit[0]),Double.valueOf(locSplit[1]),Double.valueOf(locSplit[2]));
						event.getPlayer().teleport(loc);

					}

					if(AllowLockPicking.config.getBoolean("settings.command.runonfail")) {
						String cmdToRun = AllowLockPicking.config.getString("settings.command.commandtorun");
						// Every %player% is replaced with the failing player's name before the
						// command is dispatched.
						cmdToRun = cmdToRun.replace("%player%", event.getPlayer().getName());

						if(AllowLockPicking.config.getBoolean("settings.command.runasconsole")) {
							plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmdToRun);
						} else {
							plugin.getServer().dispatchCommand(event.getPlayer(), cmdToRun);
						}
					}
				}
			}
		}
	}
}
