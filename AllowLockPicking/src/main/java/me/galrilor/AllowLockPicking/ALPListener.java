/*
 * Handles block clicks for two jobs: finishing a pending protect request, and resolving a lockpick
 * attempt. The two protect handlers read and clear per-player pending entries on the plugin, then
 * add a block location or a two-corner region to the static protection collections and rewrite the
 * protection file. The lockpick handler runs a chain of early returns: click type, permission,
 * held item, cancelled interaction or iron door, allowed world, protection, matching lockpick,
 * block check, ChestShop and Factions, then cooldown. Only then does it roll a random number
 * against the lockpick's chance and branch to success or failure.
 */
package me.galrilor.AllowLockPicking;

import com.Acrobot.ChestShop.Plugins.ChestShop;
import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.Faction;

import java.util.Calendar;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.material.Door;

public class ALPListener implements Listener
{

	/**
	 * Static, so every new listener overwrites the plugin reference that all handlers here use.
	 */
	public static AllowLockPicking plugin;
	public ALPListener(AllowLockPicking alp)
	{
		plugin = alp;
	}

	//*************  protection interaction handlers  *****************//
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onProtectObject(PlayerInteractEvent event)
	{
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;
		// A name in this set marks a one-shot request; it is removed before protecting, so only
		// the next right-clicked block is protected.
		if (plugin.playerProtectObj.contains(event.getPlayer().getName()))
		{
			plugin.playerProtectObj.remove(event.getPlayer().getName());
			// Stores the exact block location; isProtected later also covers the 26 blocks around
			// it.
			AllowLockPicking.protectedList.add(event.getClickedBlock().getLocation());
			event.getPlayer().sendMessage("[ALP] " +ChatColor.GRAY + event.getClickedBlock().getType() + " is now a protected location.");
			// The whole protection file is rewritten on every change.
			plugin.saveProtected();
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onProtectRegion(PlayerInteractEvent event)
	{
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK) { return; }
		// An entry here means the player is choosing region corners; its set holds the corners
		// clicked so far.
		if (plugin.playersProtectRegion.containsKey(event.getPlayer().getName()))
		{
			HashSet<Block> temp = plugin.playersProtectRegion.get(event.getPlayer().getName());
			// An empty set means this click is the first corner; the set is put back under the
			// same name.
			if (temp.size() == 0)
			{
				temp.add(event.getClickedBlock());
				event.getPlayer().sendMessage("[ALP] " + ChatColor.GRAY + "First corner set.");
				plugin.playersProtectRegion.put(event.getPlayer().getName(), temp);
			}
			else
			{
				// The set is a HashSet, so clicking the same block twice leaves one element and
				// indexes 0 and size-1 give the same block, a one-block region. Its iteration
				// order is not click order, which is harmless because ALPRegion uses min and max.
				temp.add(event.getClickedBlock());
				event.getPlayer().sendMessage("[ALP] " + ChatColor.GRAY + "Second corner set. Region is now protected.");
				// The id is the count of all protections plus one, e.g. 3 locations and 1 region
				// give 5; saveProtected writes its own sequential ids instead.
				AllowLockPicking.protectedRegions.add(new ALPRegion((Block)temp.toArray()[0], (Block)temp.toArray()[temp.size() - 1],AllowLockPicking.protectedList.size() + AllowLockPicking.protectedRegions.size() + 1));
				
				// Removing the entry ends corner selection, so a third click does nothing.
				plugin.playersProtectRegion.remove(event.getPlayer().getName());
				plugin.saveProtected();
			}
		}
	}
	
	//*************  lockpick interaction handler  *****************//
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerLockPick(PlayerInteractEvent event)
	{
		int alpRoll;
		Lockpick lockpick;

		Calendar currentTime;
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction()!= Action.LEFT_CLICK_BLOCK) // only block clicks
			return;
		if (!AllowLockPicking.config.getBoolean("allow-all")) // unless everyone may pick, the permission is required
		{
			if (!event.getPlayer().hasPermission("allowlockpicking.canpick"))
			{
				return;
			}
		}
		if (!event.hasItem()) // player must be holding an item
			return;
		// Continues only when an earlier handler already cancelled the interaction, or the block
		// is an iron door, which cannot be opened by hand.
		if ((event.isCancelled() || (event.getClickedBlock().getType() == Material.IRON_DOOR_BLOCK || event.getClickedBlock().getType() == Material.IRON_DOOR)) == false) // only cancelled interactions
		{ // or iron doors are picked
			return;
		}
		if (!AllowLockPicking.config.getList("worlds").contains(event.getPlayer().getWorld().getName().toString()))
			return;
		if (AllowLockPicking.isProtected(event.getClickedBlock())) // protected blocks and regions are never picked
			return;
		
		// cycle through each lockpick and see if the item held is a lockpick
		lockpick = null;
		// There is no break, so when several lockpicks match, the last one in the list wins. A
		// durability of -1 matches any damage value of the held item.
		for (Lockpick l : AllowLockPicking.lockpicks)
		{
			if ((event.getItem().getTypeId() == l.dataValue))
			{
				if (event.getItem().getDurability() == l.durability || l.durability == -1)
				{
					lockpick = l;
				}
			}
		}
		if (lockpick == null) // if player wasn't holding a lockpick
			return; // let vanilla controls take over

		if (!lockpick.validBlock(event.getClickedBlock()))
			return;
		if (plugin.chestShopEnabled)
			if (!ChestShop.canAccess(event.getPlayer(), event.getClickedBlock()))
			{
				return;
			}

		// With protect-all, any claimed land refuses picking. With allow-friendly off, claimed
		// land where the player may already interact also refuses. A message of one character or
		// less is not sent.
		if (plugin.factionsHook != null)
		{
			if (AllowLockPicking.config.getBoolean("protection.factions.protect-all") == true)
			{
				FLocation loc = new FLocation(event.getClickedBlock().getLocation());
				Faction factionHere = Board.getFactionAt(loc);
				if (!factionHere.isNone())
				{
					if (AllowLockPicking.config.getString("messages.factions.protected").length() > 1)
					{
						event.getPlayer().sendMessage(AllowLockPicking.config.getString("messages.factions.protected"));
					}
					return;
				}
			}
			if (AllowLockPicking.config.getBoolean("protection.factions.allow-friendly") == false)
			{
				if (plugin.factionsHook.isPlayerAllowedToInteractWith(event.getPlayer(), event.getClickedBlock()))
				{
					FLocation loc = new FLocation(event.getClickedBlock().getLocation());
					Faction factionHere = Board.getFactionAt(loc);
					if (!factionHere.isNone())
					{
						if (AllowLockPicking.config.getString("messages.factions.protected").length() > 1)
						{
							event.getPlayer().sendMessage(AllowLockPicking.config.getString("messages.factions.protected"));
						}
						return;
					}

				}
			}
		}

		// The same Calendar is compared against the cooldown and, on failure, advanced to become
		// the new expiry time.
		currentTime = Calendar.getInstance();
		// cooldown system
		// if the cooldown is active
		if (AllowLockPicking.cooldownList.containsKey(event.getPlayer().getName()))
		{
			// still cooling down: tell the player and stop
			if (!currentTime.after(AllowLockPicking.cooldownList.get(event.getPlayer().getName())))
			{
				if (AllowLockPicking.config.getString("messages.cooldown").length() > 1)
					event.getPlayer().sendMessage(AllowLockPicking.config.getString("messages.cooldown"));
				return;
			}
			else
			{ // the cooldown has expired
				AllowLockPicking.cooldownList.remove(event.getPlayer().getName());
			}
		}
		// The roll is 1 to 100 and succeeds when it is at most the chance, so a chance of 30
		// passes on 30 of the 100 rolls, 0 never passes and 100 always does.
		alpRoll = AllowLockPicking.generator.nextInt(100) + 1;
		// roll against the lockpick's chance for this block
		if (alpRoll <= lockpick.getChance(event.getClickedBlock()))
		{
			lockpickSuccess(lockpick, event.getPlayer());
			// Uncancelling lets the blocked interaction go through, for example opening a locked
			// chest.
			event.setCancelled(false);
			if (event.getClickedBlock().getType() == Material.IRON_DOOR_BLOCK
					|| event.getClickedBlock().getType() == Material.IRON_DOOR)
			{
				BlockState state = event.getClickedBlock().getState();
				Door door = (Door) state.getData();
				// The open flag is read and written on the lower half, so a top-half click moves
				// to the block below.
				if (door.isTopHalf())
				{
					state = event.getClickedBlock().getRelative(BlockFace.DOWN).getState();
					door = (Door) state.getData();
				}
				if (door.isOpen())
					door.setOpen(false);
				else
					door.setOpen(true);
				// Without update the changed door data is never written back to the world.
				state.update();
			}
		}
		else
		{
			lockpickFailure(lockpick, event.getPlayer(), currentTime);
		}
		return;

	}

	/**
	 * Applies, in order: message, player damage, item wear, cooldown, item loss, optional teleport
	 * and optional command.
	 */
	private void lockpickFailure(Lockpick lockpick, Player player, Calendar currentTime)
	{
		if (AllowLockPicking.config.getString("messages.failure").length() > 1)
			player.sendMessage(AllowLockPicking.config.getString("messages.failure"));
		if (lockpick.pDamageOnFail > 0) player.damage(lockpick.pDamageOnFail);
		// Wear adds iDamageOnFail to the held item's durability; reaching the item type's maximum
		// removes one item below.
		player.getItemInHand()
				.setDurability((short) (player.getItemInHand().getDurability() + lockpick.iDamageOnFail));
		// Mutates the caller's Calendar, so the cooldown ends coolDown seconds after this attempt.
		currentTime.add(Calendar.SECOND, lockpick.coolDown);
		AllowLockPicking.cooldownList.put(player.getName(), currentTime);
		if (lockpick.loseOnFail
				|| player.getItemInHand().getDurability() >= player.getItemInHand().getType().getMaxDurability())
		{
			AllowLockPicking.removeItem(player);
		}
		if (AllowLockPicking.config.getBoolean("teleport.teleportonfail"))
		{
			String locConfig = AllowLockPicking.config.getString("teleport.teleportlocation");
			// Expects exactly four fields, world,x,y,z, e.g. "world,0,64,0"; any other count is
			// only logged.
			String[] locSplit = locConfig.split(",");
			if (locSplit.length == 4)
			{
				try
				{
					player.teleport(new Location(plugin.getServer().getWorld(locSplit[0]), Double
							.valueOf(locSplit[1]), Double.valueOf(locSplit[2]), Double.valueOf(locSplit[3])));
				}
				catch (Exception e)
				{
					plugin.logger.info("[ALP] Invalid player teleport.");
				}		
			}
			else
			{
				plugin.logger.info("[ALP] Invalid teleport location.");
			}
		}
		if (AllowLockPicking.config.getBoolean("command.runonfail"))
		{
			String cmdToRun = AllowLockPicking.config.getString("command.commandtorun");
			// Every %player% is replaced with the player's name before the command is dispatched.
			cmdToRun = cmdToRun.replace("%player%", player.getName());
			if (AllowLockPicking.config.getBoolean("command.runasconsole"))
			{
				plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmdToRun);
			}
			else
			{
				plugin.getServer().dispatchCommand(player, cmdToRun);
			}
			
		}

	}

	/**
	 * Sends the success message when it is longer than one character, and consumes one item when
	 * the lockpick is lost on success.
	 */
	private void lockpickSuccess(Lockpick lockpick, Player player)
	{
		if (AllowLockPicking.config.getString("messages.success").length() > 1)
			player.sendMessage(AllowLockPicking.config.getString("messages.success"));
		if (lockpick.loseOnSuccess)
		{
			AllowLockPicking.removeItem(player);
		}

	}
}
