// Stand-in for a Minecraft server's console. Arguments: the stand-in plug-ins to enable first (Factions,
// ChestShop, Spout, BukkitInventoryTools), then the plug-in jar. Reads lines (see README.md) from standard
// input until "stop" or the end of input, then disables the plug-ins.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Door;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.gui.PopupScreen;
import org.getspout.spoutapi.player.SpoutPlayer;

import com.Acrobot.ChestShop.Plugins.ChestShop;
import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.P;

import dk.gabriel333.BukkitInventoryTools.DigiLock.BITDigiLock;

/**
 * Unlike a real server console, which only runs commands, each line here either stages the world,
 * players, factions, shops and popups directly or dispatches a command as a player or the console,
 * so a test can set up what the plug-in meets.
 */
public class Console {
	private final Server server;
	private final World world;
	private final boolean spout;
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Faction> factions = new HashMap<>();
	private final Set<Block> locked = new HashSet<>();

	public Console(PrintStream out, File jar, String... standIns) throws Exception {
		server = new Server(out);
		world = server.getWorld("world");
		for (String name : standIns) {
			server.enable(name.equals("Factions") ? new P() : new JavaPlugin(), new PluginDescriptionFile(Map.of("name", name)));
		}
		spout = Arrays.asList(standIns).contains("Spout");
		server.load(jar);
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(System.out, new File(args[args.length - 1]), Arrays.copyOf(args, args.length - 1));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				console.line(line);
			} catch (RuntimeException e) {
				System.out.println("Cannot do that: " + e);
			}
		}
		console.stop();
	}

	public void stop() {
		server.stop();
	}

	public void line(String line) {
		String[] w = line.trim().split(" +");
		switch (w[0]) {
		case "perm" -> player(w[1]).addPermission(w[2]);
		case "hold" -> {
			String[] item = w[2].split(":");
			player(w[1]).setItemInHand(new ItemStack(material(item[0]), w.length > 3 ? Integer.parseInt(w[3]) : 1,
					item.length > 1 ? Short.parseShort(item[1]) : 0));
		}
		case "tp" -> player(w[1]).teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
		case "info" -> {
			Player player = player(w[1]);
			Location at = player.getLocation();
			ItemStack item = player.getItemInHand();
			server.print(w[1] + ": health " + player.getHealth() + ", at " + at.getWorld().getName() + " " + at.getBlockX() + ","
					+ at.getBlockY() + "," + at.getBlockZ() + ", holding "
					+ (item == null ? "nothing" : item.getType() + ":" + item.getDurability() + " x" + item.getAmount()));
		}
		case "block" -> block(w).set(material(w[4]), List.of(w).contains("open"), List.of(w).contains("top"));
		case "look" -> server.print(w[1] + "," + w[2] + "," + w[3] + ": " + block(w).getType()
				+ (block(w).getState().getData() instanceof Door door ? door.isOpen() ? " open" : " shut" : ""));
		case "lock" -> locked.add(block(w));
		case "right", "left" -> {
			Block block = world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			Player player = player(w[1]);
			PlayerInteractEvent event = new PlayerInteractEvent(player,
					w[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, player.getItemInHand(), block);
			// A block marked with lock stands for one that some other protection refuses: its
			// interact event reaches every handler already cancelled.
			event.setCancelled(locked.contains(block));
			server.getPluginManager().callEvent(event);
			server.print(w[1] + " " + w[0] + "-clicked " + block.getType() + " at " + w[2] + "," + w[3] + "," + w[4] + ": "
					+ (event.isCancelled() ? "cancelled" : "went ahead"));
		}
		case "claim" -> Board.claims.put(new FLocation(new Location(world, Integer.parseInt(w[2]), 0, Integer.parseInt(w[3]))), faction(w[1]));
		case "join" -> faction(w[2]).members.add(w[1]);
		case "shop" -> ChestShop.owners.put(block(w), w[4]);
		case "spoutcraft" -> ((SpoutPlayer) player(w[1])).setSpoutCraftEnabled(true);
		case "popup" -> BITDigiLock.popupScreen.put(player(w[1]).getEntityId(), new PopupScreen(player(w[1])));
		case "console" -> server.dispatchCommand(server.getConsoleSender(), line.substring(line.indexOf('/') + 1));
		default -> server.dispatchCommand(player(w[0]), line.substring(line.indexOf('/') + 1));
		}
	}

	private Player player(String name) {
		Location spawn = new Location(world, 0, 64, 0);
		return players.computeIfAbsent(name, n -> spout ? new SpoutPlayer(server, n, spawn) : new Player(server, n, spawn));
	}

	private Faction faction(String name) {
		return factions.computeIfAbsent(name, n -> new Faction(false));
	}

	private Block block(String[] w) {
		return world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
	}

	private static Material material(String name) {
		for (Material material : Material.values()) {
			if (name.equals(String.valueOf(material.getId()))) {
				return material;
			}
		}
		return Material.valueOf(name.toUpperCase());
	}
}
