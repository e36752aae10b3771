/*
 * Turns the plugin's chat subcommands into actions and replies: help, the lockpick list, toggling
 * a player into block or region protect mode, listing protections and removing them by number, and
 * reloading. Protect modes are kept on the plugin as entries keyed by player name, which stay
 * until the command is run again. Listed and removable protections share one numbering: a block's
 * ID is its position in protectedList's iteration order, and a region's ID is 10000 plus its
 * position in protectedRegions. Every action except the help and lockpick displays first checks a
 * permission and stops with a message if it is missing.
 */
package me.galrilor.AllowLockPicking;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ALPCommand {
	
	/**
	 * Plugin instance used for its mode collections, description, save and load methods; the
	 * config and protection lists are read statically from AllowLockPicking instead.
	 */
	private AllowLockPicking plugin;
	
	public ALPCommand(AllowLockPicking p)
	{
		plugin = p;
	}
	
	//Displays help messages to the specified CommandSender
	public void displayHelp(CommandSender player) 
	{
		player.sendMessage(plugin.getDescription().getName() + " " + ChatColor.GRAY + "allows you to pick locks on various objects.");
		player.sendMessage("[ALP] " + ChatColor.GRAY + "Right click the object while holding the lockpick item.");
		
		if (AllowLockPicking.config.getBoolean("display.enabled"))
		{
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Type " + ChatColor.WHITE + "/lockpick" + ChatColor.GRAY + " to see lockpick items.");
		}
		
		//User can protect
		if (player.hasPermission("allowlockpicking.canprotect"))
		{
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Type " + ChatColor.WHITE + "/alp protect" + ChatColor.GRAY + " to protect an item.");
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Type " + ChatColor.WHITE + "/alp protect region" + ChatColor.GRAY + " to protect an area.");
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Type " + ChatColor.WHITE + "/alp list" + ChatColor.GRAY + " to list nearby protected items [and IDs].");
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Type " + ChatColor.WHITE + "/alp list regions" + ChatColor.GRAY + " to list nearby protected regions [and IDs].");
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Type " + ChatColor.WHITE + "/alp remove [ID]" + ChatColor.GRAY + " to remove protection.");
		}
		
		//Admin permissions
		if (player.hasPermission("allowlockpicking.admin"))
		{
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Type " + ChatColor.WHITE + "/alp reload" + ChatColor.GRAY + " reload files.");
		}
	}
	
	//Displays information about lockpick item(s) to the specified CommandSender
	public void displayLockpicks(CommandSender player)
	{
		if (!AllowLockPicking.config.getBoolean("display.enabled")) //Lockpick display is disabled
		{
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Lockpick items hidden.");
			return;
		}
		else
		{
			player.sendMessage("[ALP] " + ChatColor.GRAY + "Lockpick items:");
			
			for (Lockpick l : AllowLockPicking.lockpicks)
			{
				String msg = "    " + l.name + "- ";
				
				// Four config cases: both flags give each item with its chance, items alone gives
				// coloured names, chances alone gives the average of the positive chances, and
				// neither leaves only the name followed by "- ".
				if (AllowLockPicking.config.getBoolean("display.show-enabled-items") && AllowLockPicking.config.getBoolean("display.show-chances"))
				{
					msg += getEnabledItems(l, true);
				}
				else 
				{
					if (AllowLockPicking.config.getBoolean("display.show-enabled-items"))
					{
						msg += getEnabledItems(l, false);
					}
					else
					{
						if (AllowLockPicking.config.getBoolean("display.show-chances"))
						{
							msg += getChance(l);
						}
					}
				}
				
				player.sendMessage(msg);
			}
		}
	}
	
	//Initiates a single object lock for CommandSender player
	public void protectObject(Player sender)
	{
		if (!sender.hasPermission("allowlockpicking.canprotect"))
		{
			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Insufficient permissions.");
			return;
		}
		else
		{
			// Running the command again while in protect mode turns it off, so the same command
			// both starts and cancels.
			if (plugin.playerProtectObj.contains(sender.getName()))
			{
				plugin.playerProtectObj.remove(sender.getName());
				sender.sendMessage("[ALP] " + ChatColor.GRAY + "No longer protecting a block.");
			}
			else
			{
				plugin.playerProtectObj.add(sender.getName());
				sender.sendMessage("[ALP] " + ChatColor.GRAY + "The next location you right click will be protected from lockpicking.");
			}
		}
	}
	
	//Initiates a 2 point AABB region lock for CommandSender player
	public void protectRegion(Player sender)
	{
		if (!sender.hasPermission("allowlockpicking.canprotect"))
		{
			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Insufficient permissions.");
			return;
		}
		else
		{
			if (plugin.playersProtectRegion.containsKey(sender.getName()))
			{
				plugin.playersProtectRegion.remove(sender.getName());
				sender.sendMessage("[ALP] " + ChatColor.GRAY + "No longer protecting a region.");
			}
			else
			{
				// The entry starts as an empty block set, and its presence marks the player as
				// being in region mode; removing the key cancels it.
				plugin.playersProtectRegion.put(sender.getName(),new HashSet<Block>());
				sender.sendMessage("[ALP] " + ChatColor.GRAY + "The next two blocks you right click will set the protected region.");
			}
		}
	}
	
	//Displays currently protected objects (within 10 blocks of CommandSender player)
	public void displayProtectedObjects(Player sender)
	{
		if (!sender.hasPermission("allowlockpicking.canprotect"))
		{
			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Insufficient permissions.");
			return;
		}
		else
		{
			List<String> list = new ArrayList<String>();
			Iterator<Location> itr = AllowLockPicking.protectedList.iterator();
			// i counts every stored location, including ones skipped below, so the printed ID
			// matches the position removeProtection counts to.
			Integer i = 0; //ID of the block
			
			while (itr.hasNext())
			{
				Location l = itr.next();
				
				// Same-world check comes first because Bukkit's distanceSquared rejects locations
				// in different worlds.
				if (l.getWorld().equals(sender.getWorld()))
				{
					// Squared distance avoids a square root; below 100 means strictly under 10
					// blocks, so a block exactly 10 away is not listed.
					if (l.distanceSquared(sender.getLocation())<100) //within 10 blocks
					{
						list.add("          ID: " + ChatColor.GRAY + i + ChatColor.WHITE + 
								"   Block: " + ChatColor.GRAY + l.getBlock().getType().toString() + ChatColor.WHITE + 
								"   Location: " + ChatColor.GRAY + "(" + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ() + ")");
					}
				}
				
				i++;
			}
			
			if (list.size() != 0)
			{
				sender.sendMessage("[ALP]" + ChatColor.GRAY + " Nearby protected locations:");
				for (String str : list)
				{
					sender.sendMessage(str);
				}
			}
			else
			{
				sender.sendMessage("[ALP]" + ChatColor.GRAY + " Nothing within 10 blocks protected.");
			}

		}
	}
	
	//Displays protected regions in the CommandSender's world, marking the ones containing the sender
	public void displayProtectedRegions(Player sender)
	{
		if (!sender.hasPermission("allowlockpicking.canprotect"))
		{
			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Insufficient permissions.");
			return;
		}
		else
		{
			List<String> list = new ArrayList<String>();
			Iterator<ALPRegion> itr = AllowLockPicking.protectedRegions.iterator();
			Integer i = 0; //ID of the region
			
			while (itr.hasNext())
			{
				ALPRegion l = itr.next();
				
				// Regions are filtered only by the world of corner1, not by distance, so every
				// region in the sender's world is listed.
				if (l.corner1.getWorld().equals(sender.getWorld()))
				{
					if (l.hasLocation(sender.getLocation()))
					{
						// Printed IDs start at 10000 to keep them apart from block IDs; the third
						// region (index 2) shows as 10002.
						list.add("          ID: " + ChatColor.GRAY + (10000+i) + ChatColor.WHITE + 
								"  ~Location: " + ChatColor.GRAY + l.getMiddle() + ChatColor.GREEN + "   (Currently In)");
					}
					else 
					{
						list.add("          ID: " + ChatColor.GRAY + (10000+i) + ChatColor.WHITE + 
								"  ~Location: " + ChatColor.GRAY + l.getMiddle() + ChatColor.WHITE);
					}
				}
				
				i++;
			}
			
			if (list.size() != 0)
			{
				sender.sendMessage("[ALP]" + ChatColor.GRAY + " Nearby protected locations:");
				for (String str : list)
				{
					sender.sendMessage(str);
				}
			}
			else
			{
				sender.sendMessage("[ALP]" + ChatColor.GRAY + " No protected regions on this world.");
			}
		}
	}
	
	//Removes protection at ID (see alp list)
	public void removeProtection(Player sender, Integer id)
	{
		if (!sender.hasPermission("allowlockpicking.canprotect"))
		{
			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Insufficient permissions.");
			return;
		}
		else
		{
			// The region branch runs only when the ID is at least 500 above the block count and
			// id-10000 falls within the region list. For example, with 3 blocks and 4 regions,
			// 10002 removes the region at index 2, while 1 falls through to the block search.
			if (id >= AllowLockPicking.protectedList.size()+500 && //Not a protected location
					(id-10000) < AllowLockPicking.protectedRegions.size()  && //Is a protected region
					(id-10000) >= 0)
			{
				// id-10000 is the region's position, so regions after it move down one and their
				// printed IDs change; list again before removing another.
				ALPRegion temp = AllowLockPicking.protectedRegions.remove(id-10000);
				
				if (temp != null)
				{
					sender.sendMessage("[ALP]" + ChatColor.GRAY + " Region removed.");
					plugin.saveProtected();
				}
				else
				{
					sender.sendMessage("[ALP]" + ChatColor.GRAY + " Invalid region ID.");
				}
				return;
			}
			else
			{
				// Walks to the id-th location with the same counter as the listing and removes it
				// through the iterator, which keeps the iteration valid; later block IDs shift
				// down by one.
				Iterator<Location> itr = AllowLockPicking.protectedList.iterator();
				Integer i = 0; //ID of the block
				
				while (itr.hasNext())
				{
					itr.next();
					
					if (i.intValue() == id.intValue())
					{
						itr.remove();
						sender.sendMessage("[ALP]" + ChatColor.GRAY + " Protection removed.");
						// Saving right after each change keeps the stored protections in step with
						// memory.
						plugin.saveProtected();
						return;
					}
					
					i++;
				}
				
				sender.sendMessage("[ALP]" + ChatColor.GRAY + " Invalid region ID.");
			}
		}
	}
	
	//Returns list of items that lockpick works with, can also return chance
	//of success
	private String getEnabledItems(Lockpick l, Boolean chances)
	{
		// Builds one coloured entry per container type, seven in all, in a fixed order: green when
		// the lockpick's chance for it is above zero, red otherwise, with the value added when
		// chances is true.
		String val = "";
		Boolean spacing = false;
		
		//Doors
		if (l.door > 0)
		{
			if (chances)
			{
				val += ChatColor.GREEN + "Door: " + l.door + ", ";
			}
			else
			{
				val += ChatColor.GREEN + "Door, ";
			}
		}
		else
		{
			if (chances)
			{
				val += ChatColor.RED + "Door: " + l.door + ", ";
			}
			else
			{
				val += ChatColor.RED + "Door, ";
			}
		}
		
		//Iron Doors
		if (l.irondoor > 0)
		{
			if (chances)
			{
				val += ChatColor.GREEN + "I. Door: " + l.irondoor + ", ";
			}
			else
			{
				val += ChatColor.GREEN + "I. Door, ";
			}
		}
		else
		{
			if (chances)
			{
				val += ChatColor.RED + "I. Door: " + l.irondoor + ", ";
			}
			else
			{
				val += ChatColor.RED + "I. Door, ";
			}
		}
		
		//Chests
		if (l.chest > 0)
		{
			if (chances)
			{
				val += ChatColor.GREEN + "Chest: " + l.chest + ", ";
			}
			else
			{
				val += ChatColor.GREEN + "Chest, ";
			}
		}
		else
		{
			if (chances)
			{
				val += ChatColor.RED + "Chest: " + l.chest + ", ";
			}
			else
			{
				val += ChatColor.RED + "Chest, ";
			}
		}
		
		//Second line, if necessary, to fit the text
		if ((val.length()>40) && !spacing && chances)
		{
			val += "\n         ";
			spacing = true;
		}
		
		//Furnaces
		if (l.furnace > 0)
		{
			if (chances)
			{
				val += ChatColor.GREEN + "Furn.: " + l.furnace + ", ";
			}
			else
			{
				val += ChatColor.GREEN + "Furn., ";
			}
		}
		else
		{
			if (chances)
			{
				val += ChatColor.RED + "Furn.: " + l.furnace + ", ";
			}
			else
			{
				val += ChatColor.RED + "Furn., ";
			}
		}
		
		//Second line, if necessary, to fit the text
		if ((val.length()>40) && !spacing && chances)
		{
			val += "\n     ";
			spacing = true;
		}
		
		//Trapdoors
		if (l.trapdoor > 0)
		{
			if (chances)
			{
				val += ChatColor.GREEN + "T. Door: " + l.trapdoor + ", ";
			}
			else
			{
				val += ChatColor.GREEN + "T. Door, ";
			}
		}
		else
		{
			if (chances)
			{
				val += ChatColor.RED + "T. Door: " + l.trapdoor + ", ";
			}
			else
			{
				val += ChatColor.RED + "T. Door, ";
			}
		}

		//Second line, if necessary, to fit the text
		if ((val.length()>40) && !spacing && chances)
		{
			val += "\n     ";
			spacing = true;
		}
		
		//Fencegates
		if (l.fencegate > 0)
		{
			if (chances)
			{
				val += ChatColor.GREEN + "Fence: " + l.fencegate + ", ";
			}
			else
			{
				val += ChatColor.GREEN + "Fence, ";
			}
		}
		else
		{
			if (chances)
			{
				val += ChatColor.RED + "Fence: " + l.fencegate + ", ";
			}
			else
			{
				val += ChatColor.RED + "Fence, ";
			}
		}

		//Second line, if necessary, to fit the text
		if ((val.length()>40) && !spacing && chances)
		{
			val += "\n     ";
			spacing = true;
		}
		
		//Dispensers
		if (l.dispenser > 0)
		{
			if (chances)
			{
				val += ChatColor.GREEN + "Disp.: " + l.dispenser + ", ";
			}
			else
			{
				// Without chances the last entry ends in two spaces, not ", ", so the final
				// substring trims two characters in both modes.
				val += ChatColor.GREEN + "Disp.  ";
			}
		}
		else
		{
			if (chances)
			{
				val += ChatColor.RED + "Disp.: " + l.dispenser + ", ";
			}
			else
			{
				val += ChatColor.RED + "Disp.  ";
			}
		}

		//No second line
		return val.substring(0, val.length()-2);
	}
	
	//Returns chances of success for lockpick
	private String getChance(Lockpick l)
	{
		// Averages only the types with a chance above zero; zero or negative values are neither
		// added nor counted.
		Double val = 0.0;
		Integer number = 0;
		
		if (l.door > 0)
		{
			val += l.door;
			number++;
		}
		if (l.irondoor > 0)
		{
			val += l.irondoor;
			number++;
		}
		if (l.chest > 0)
		{
			val += l.chest;
			number++;
		}
		if (l.furnace > 0)
		{
			val += l.furnace;
			number++;
		}
		if (l.trapdoor > 0)
		{
			val += l.trapdoor;
			number++;
		}
		if (l.fencegate > 0)
		{
			val += l.fencegate;
			number++;
		}
		if (l.dispenser > 0)
		{
			val += l.dispenser;
			number++;
		}
	
		// Example: door 50 and chest 30 with the rest at 0 gives (50+30)/2 = 40, shown as "40%";
		// "#.##" keeps at most two decimals, so 100/3 shows as 33.33.
		if (number>0)
		{
			DecimalFormat df = new DecimalFormat("#.##");
			Double avg = val/number;

			return ChatColor.GREEN + df.format(avg) + "%";
		}
		else
		{
			return "0.0";
		}
	}
	
	public void reloadPlugin(CommandSender sender)
	{
		if (!sender.hasPermission("allowlockpicking.admin"))
		{
			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Insufficient permissions.");
			return;
		}
		else
		{
			// reloadConfig re-reads the config file first, so the load calls that follow, for the
			// ALP settings, lockpicks and protections, see its current contents.
			plugin.reloadConfig();
			plugin.loadALPConfig();
			plugin.loadLockpicks();
			plugin.loadProtected();
			sender.sendMessage("[ALP]" + ChatColor.GRAY + " ALP reloaded.");
		}
	}
}
