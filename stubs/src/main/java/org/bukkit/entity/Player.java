// Stand-in for the Bukkit API: a player with a place, health, an item in hand and granted permissions.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {
	private static int lastEntityId;

	private final Server server;
	private final String name;
	private final int entityId = ++lastEntityId;
	private final Set<String> permissions = new HashSet<>();
	private Location location;
	private int health = 20;
	private ItemStack itemInHand;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public int getEntityId() {
		return entityId;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	/**
	 * Only nodes given by addPermission count; in Bukkit, operator status and defaults also grant
	 * them.
	 */
	@Override
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public int getHealth() {
		return health;
	}

	/**
	 * No event fires and health has no floor, unlike Bukkit.
	 */
	public void damage(int amount) {
		health -= amount;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}
}
