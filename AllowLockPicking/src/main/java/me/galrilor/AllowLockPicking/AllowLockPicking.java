/*
 * Plugin entry point that owns the shared state, most of it in static fields read directly by the
 * listener. onEnable registers listeners, loads lockpicks, config and protections, then detects
 * the optional plugins; ChestShop detection reads the config, so it must follow loadALPConfig.
 * Both CSV files are then written back, and again on disable. Commands are routed by their first
 * argument to ALPCommand. Each CSV starts with a header line that loading skips, and columns are
 * read by position.
 */
package me.galrilor.AllowLockPicking;

import com.massivecraft.factions.P;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class AllowLockPicking extends JavaPlugin
{
    public final Logger logger = Logger.getLogger("Minecraft");
    public static FileConfiguration config;    
    public static Random generator;    
    /**
     * Player name to the time their cooldown ends; entries are removed lazily when a later attempt
     * finds them expired.
     */
    public static HashMap<String, Calendar> cooldownList = new HashMap<String, Calendar>();
    public static List<Lockpick> lockpicks = new ArrayList<Lockpick>(50);
	/**
	 * Maps an item data value to the number after "lockpick" in a config key; rebuilt by
	 * loadALPConfig.
	 */
	public static HashMap<Integer, Integer> lockPickList = new HashMap<Integer, Integer>();
    private ALPCommand commandHandler;
    
    public static HashSet<Location> protectedList = new HashSet<Location>();
    public static List<ALPRegion> protectedRegions = new ArrayList<ALPRegion> (100);  
    
    /**
     * Names of players whose next right-click protects a single block.
     */
    HashSet<String> playerProtectObj = new HashSet<String>();
    /**
     * Names of players selecting region corners, each with the corners clicked so far.
     */
    HashMap<String, HashSet<Block>> playersProtectRegion = new HashMap<String, HashSet<Block>>();
    
    
    
    // external hooks
    static P factionsHook;
    Boolean chestShopEnabled;
    static Boolean spoutEnabled;
    static Boolean bitEnabled;

    
    @Override
    public void onEnable()
    {
		PluginManager pm = getServer().getPluginManager();
	    pm.registerEvents(new ALPListener(this), this);
		pm.registerEvents(new AllowLockPickingListener(this), this);
        loadLockpicks();
        loadALPConfig();
        commandHandler = new ALPCommand(this);
        generator = new Random();
        loadProtected();
       
        
        factionsHook = null;
        chestShopEnabled = false;
        spoutEnabled = false;
        bitEnabled = false;
        
        integrateFactions();
        integrateChestShop();
		integrateSpout();
        
        saveLockpicks();
        saveProtected();
    }

    @Override
    public void onDisable()
    {
        saveLockpicks();
        saveProtected();

    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String commandLabel, final String[] args)
    {
    	 // Gates every command, including help, unless allow-all is set.
    	 if (sender.hasPermission("allowlockpicking.canpick") == false && config.getBoolean("allow-all") == false)
         {
             sender.sendMessage("[ALP] " + ChatColor.GRAY + "You do not have permission to pick locks.");
             return true;
         }
    	 // The lockpick command lists lockpicks whatever its arguments are.
    	 if (cmd.getName().equalsIgnoreCase("lockpick"))
    	 {
    		 commandHandler.displayLockpicks(sender);
    	 	return true;
    	 }
    	
    
        if (args.length == 0)
    	{
    		commandHandler.displayHelp(sender);
            return true;
    	}
    	
    	if (args[0].equalsIgnoreCase("help")) 
    	{
    		commandHandler.displayHelp(sender);
            return true;
    	}
    	
    	if (args[0].equalsIgnoreCase("reload")) 
    	{
    		
    		commandHandler.reloadPlugin(sender);
    		return true;
    	}
    	
    	if (args[0].equalsIgnoreCase("remove")) 
    	{
    		// A missing or non-numeric second argument makes Integer.valueOf or the array access
    		// throw, which is reported as an invalid ID.
    		Integer id = -1;
    		try
    		{
    			id = Integer.valueOf(args[1]);
    		}
    		catch (Exception e)
    		{
    			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Invalid ID.");
    			return true;
    		}
    		if (id > -1)
    		{
    			if (!(sender instanceof Player)) 
    			{
    				sender.sendMessage("[ALP] You must be a player to use this command.");
    				return true;
    			}
    			commandHandler.removeProtection((Player) sender, id);
    			return true;
    		}
    		else
    		{
    			// There is no return here, so execution goes on through the remaining checks, none
    			// of which match "remove", and ends by returning false.
    			sender.sendMessage("[ALP] " + ChatColor.GRAY + "Invalid ID.");
    		}
    	}
    	
    	if (args[0].equalsIgnoreCase("protect")) 
    	{
    		if (!(sender instanceof Player)) 
    		{
    			sender.sendMessage("[ALP] You must be a player to use this command.");
    			return true;
    		}
    		if (args.length == 1) 
    		{
    			commandHandler.protectObject((Player) sender);
    			return true;
    		}
    		else
    		
    		{
    			// A second argument other than region or regions falls through to return false.
    			if (args[1].equalsIgnoreCase("region") || args[1].equalsIgnoreCase("regions"))
    			{
    	    		commandHandler.protectRegion((Player) sender);
    				
    		        return true;
    			}
    			
    		
    		}
    	}
    	
    	if (args[0].equalsIgnoreCase("list")) 
    	{
    		if (!(sender instanceof Player)) 
    		{
    			sender.sendMessage("[ALP] You must be a player to use this command.");
    			return true;
    		}
    		if (args.length == 1) 
    		{
    			commandHandler.displayProtectedObjects((Player) sender);
    			return true;
    		}
    		else
    		
    		{
    			if (args[1].equalsIgnoreCase("region") || args[1].equalsIgnoreCase("regions"))
    			{
    	    	    commandHandler.displayProtectedRegions((Player) sender);
    		        return true;
    			}
    			
    		
    		}
    	}
       // Returning false makes Bukkit show the command's usage text.
       return false;
		
    }
    
	private void integrateChestShop()
    {
        Plugin temp = this.getServer().getPluginManager().getPlugin("ChestShop");
        if (temp != null && temp.isEnabled() == true)
        {
            // ChestShop checks turn on only when the plugin is present, enabled, and
            // protection.chestshop is true.
            if (AllowLockPicking.config.getBoolean("protection.chestshop") == true) this.chestShopEnabled = true;
        }

    }
    
	private void integrateSpout()
	{
		Plugin spout = this.getServer().getPluginManager().getPlugin("Spout");
		Plugin bit = this.getServer().getPluginManager().getPlugin("BukkitInventoryTools");
		spoutEnabled = spout != null && spout.isEnabled();
		// Each flag is true only when that plugin is both present and enabled.
		bitEnabled = bit != null && bit.isEnabled();
	}
	
    private void integrateFactions()
    {
        Plugin factions = this.getServer().getPluginManager().getPlugin("Factions");
        if (factions != null && factions.isEnabled() == true)
        {
            this.factionsHook = (P) factions;
        }
    }

    public void loadALPConfig()
    {
    	config = this.getConfig();
    	// With copyDefaults on, saveConfig writes any missing default keys into the config file.
    	config.options().copyDefaults(true);
    	
        this.saveConfig();
		lockPickList.clear();
		for (String key : config.getKeys(false))
		{
			if (key.startsWith("lockpick"))
			{
				// A top-level key "lockpick3" with datavalue 280 stores 280 to 3; a later key with
				// the same data value replaces it, and a non-numeric suffix throws uncaught.
				lockPickList.put(config.getInt(key + ".properties.datavalue"), Integer.valueOf(key.substring("lockpick".length())));
			}
		}
    }
	
	//True when the block or one next to it is a protected location, or the block lies in a protected region
	public static boolean isProtected(Block block)
	{
		Location temp = block.getLocation();
		// Checks all 27 blocks of the 3x3x3 cube, so a protected block also protects every
		// neighbour, such as the other half of a door.
		for (int x = temp.getBlockX() - 1; x <= temp.getBlockX() + 1; x++)
		{
			for (int y = temp.getBlockY() - 1; y <= temp.getBlockY() + 1; y++)
			{
				for (int z = temp.getBlockZ() - 1; z <= temp.getBlockZ() + 1; z++)
				{
					if (protectedList.contains(temp.getWorld().getBlockAt(x, y, z).getLocation()))
					{
						return true;
					}
				}
			}
		}
		// Regions are tested only against the clicked block itself.
		for (ALPRegion region : protectedRegions)
		{
			if (region.hasLocation(temp))
			{
				return true;
			}
		}
		return false;
	}
	
	//Takes one item from the player's hand, emptying the hand on the last one
	public static void removeItem(Player player)
	{
		if (player.getItemInHand().getAmount() > 1)
		{
			player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
		}
		else
		{
			player.setItemInHand(null);
		}
	}
    
    public void saveProtected()
    {
    	File folder = this.getDataFolder();
    	if (!folder.exists()){
    		folder.mkdir();
    	}
    	// The file is fully overwritten from memory, so anything written by hand while the server
    	// runs is lost.
    	File datafile = new File(folder.getAbsolutePath()+"/protected.csv");
    	if (!datafile.exists())
    	{
    		try
    		{
    			datafile.createNewFile();
    		}
    		catch (Exception e)
    		{
    			return;
    		}
    	}
    	try
    	{
    		FileOutputStream output = new FileOutputStream(datafile.getAbsoluteFile());
    		BufferedWriter w;
    		w = new BufferedWriter(new OutputStreamWriter(output));
            String line = "id,type,world,x,y,z,world,x,y,z\n";
            w.write(line);
            // Ids are renumbered from 0, locations first then regions, e.g. 2 locations and 1
            // region give 0, 1 and 2.
            Integer id = 0;
            Iterator<Location> i = protectedList.iterator();
            while (i.hasNext())
            {
            	Location l = i.next();
            	try
				{
					line = "";
					line += id + ",location," + l.getWorld().getName() + "," + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ()+"\n";
					w.write(line);
					id++;
				}
				catch (Exception e) {}
            }
            Iterator<ALPRegion> j = protectedRegions.iterator();
            while (j.hasNext())
            {
            	ALPRegion region = j.next();
            	try
				{
					line = "";
					// Region rows hold ten columns, each corner's world then x,y,z; location rows
					// hold only the first six.
					line += id + ",region," + region.corner1.getWorld().getName() + "," + region.corner1.getX() + "," + region.corner1.getY() + "," + region.corner1.getZ()  + ",";
					line += region.corner2.getWorld().getName() + "," + region.corner2.getX() + "," + region.corner2.getY() + "," + region.corner2.getZ()+"\n";
					w.write(line);
					id++;
				}
				catch (Exception e) {}
            }
            w.flush();
            output.close();
    	}
    	catch (Exception e)
    	{
    		logger.info("[ALP] Error saving protection file. " + e.toString());
    	}
    }
    
    public void loadProtected()
    {
    	// Clearing first makes a reload replace, not add to, the in-memory protections.
    	protectedList.clear();
    	protectedRegions.clear();
    	File folder = this.getDataFolder();
    	if (!folder.exists()){
    		folder.mkdir();
    	}
    	File datafile = new File(folder.getAbsolutePath()+"/protected.csv");
    	if (datafile.exists())
    	{
    		try
    		{
        		FileInputStream input = new FileInputStream(datafile.getAbsoluteFile());
        	    InputStreamReader ir = new InputStreamReader(input);
        	    BufferedReader r = new BufferedReader(ir);
        	 
                // Reads and discards the header line.
                String locline = r.readLine();
                boolean morelines = true;
                while (morelines)
                {
                	
                	locline = r.readLine();
                	if (locline == null)
                	{
                		morelines = false;
                		break;
                	}
                	String[] line = locline.split(",");
    				
                	try 
                	{
    					// Any type other than "region" is read as a location. Both region corners
    					// use the world in column 2; column 6 is not read.
    					if (line[1].equalsIgnoreCase("region"))
    					{
    						protectedRegions.add(new ALPRegion(this.getServer().getWorld(line[2]).getBlockAt(Integer.valueOf(line[3]), Integer.valueOf(line[4]), Integer.valueOf(line[5])),this.getServer().getWorld(line[2]).getBlockAt(Integer.valueOf(line[7]), Integer.valueOf(line[8]), Integer.valueOf(line[9])), Integer.valueOf(line[0])));
    					}
    					else
    					{
    					    protectedList.add(new Location(this.getServer().getWorld(line[2]), Integer.valueOf(line[3]), Integer.valueOf(line[4]), Integer.valueOf(line[5])));
    					}
    				 
    				}
    				catch (Exception e) 
    				{
    					// A bad row is logged and skipped; later rows still load.
    					logger.info("[ALP] Something protected failed to load." + e.toString());
    				}
                } 
                r.close();
    		}
    		catch (Exception e)
    		{
    			logger.info("[ALP] Error loading protection file. " + e.toString());
    		}
    	}
    }

    
    private void saveLockpicks()
    {
    	File folder = this.getDataFolder();
    	if (!folder.exists()){
    		folder.mkdir();
    	}
    	File datafile = new File(folder.getAbsolutePath()+"/lockpicks.csv");
    	if (!datafile.exists())
    	{
    		try
    		{
    			datafile.createNewFile();
    		}
    		catch (Exception e)
    		{
    			return;
    		}
    	}
    	try
    	{
    		FileOutputStream output = new FileOutputStream(datafile.getAbsoluteFile());
    		BufferedWriter w;
    		w = new BufferedWriter(new OutputStreamWriter(output));
            // Column order must match the positions loadLockpicks reads.
            String line = "name,datavalue,durability,loseonsuccess,loseonfailure,playerdamageonfail,itemdamageonfail,cooldown,door,irondoor,chest,furnace,trapdoor,fencegate,dispenser\n";
            w.write(line);
            Iterator<Lockpick> i = lockpicks.iterator();
			while (i.hasNext())
			{
				Lockpick l = i.next();
				try
				{
					line = l.name + ",";
					line += l.dataValue + "," + l.durability + ",";
					line += l.loseOnSuccess + "," + l.loseOnFail + "," + l.pDamageOnFail + "," + l.iDamageOnFail + ",";
					line += l.coolDown + "," + l.door + "," + l.irondoor+ "," + l.chest+ "," + l.furnace+ "," + l.trapdoor + "," + l.fencegate + "," + l.dispenser;
					line += "\n";
					w.write(line);
				}
				catch (Exception e) {}
			}
			w.flush();
            output.close();
    	}
    	catch (Exception e)
		{
			logger.info("[ALP] Error saving lockpick file. " + e.toString());
		}
    }
    
	void loadLockpicks()
    {
    	// When no file exists the list stays empty, and onEnable then writes a header-only file.
    	lockpicks.clear();
    	File folder = this.getDataFolder();
    	if (!folder.exists()){
    		folder.mkdir();
    	}
    	File datafile = new File(folder.getAbsolutePath()+"/lockpicks.csv");
    	if (datafile.exists())
    	{
    		try
    		{
        		FileInputStream input = new FileInputStream(datafile.getAbsoluteFile());
        	    InputStreamReader ir = new InputStreamReader(input);
        	    BufferedReader r = new BufferedReader(ir);
        	 
                // Reads and discards the header line.
                String locline = r.readLine();
                boolean morelines = true;
                while (morelines)
                {
                	
                	locline = r.readLine();
                	if (locline == null)
                	{
                		morelines = false;
                		break;
                	}
                	String[] line = locline.split(",");
    				
    				try 
    				{
    					// Boolean.valueOf gives false for anything but "true" in any case; a row
    					// with fewer than 15 fields or a non-numeric value throws and is skipped.
    					lockpicks.add(new Lockpick(line[0],
    										 Integer.valueOf(line[1]),
    										 Short.valueOf(line[2]),
    										 Boolean.valueOf(line[3]),
    										 Boolean.valueOf(line[4]),
    										 Integer.valueOf(line[5]),
    										 Short.valueOf(line[6]),
    										 Integer.valueOf(line[7]),
    										 Double.valueOf(line[8]),
    										 Double.valueOf(line[9]),
    										 Double.valueOf(line[10]),
    										 Double.valueOf(line[11]),
    										 Double.valueOf(line[12]),
    										 Double.valueOf(line[13]),
    										 Double.valueOf(line[14])));
    				}
    				catch (Exception e) 
    				{
    					logger.info("[ALP] Error loading a lockpick.");
    				}
                } 
                r.close();
    		}
    		catch (Exception e)
    		{
    			logger.info("[ALP] Error loading lockpick file. " + e.toString());
    		}
    	}
    }
}
