// Stand-in for a Minecraft server: loads a plug-in from its plugin.yml, enables it, sends it commands,
// and prints what players and the console are told, colour codes left out.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public Server(PrintStream out) {
		this.out = out;
	}

	public void print(String text) {
		out.println(text.replaceAll("\u00A7.", ""));
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public void enable(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(this, description);
		plugins.add(plugin);
		pluginManager.addPlugin(description.getName(), plugin);
		plugin.setEnabled(true);
	}

	// the plug-in of the jar's plugin.yml, or of the class path's when jar is null
	public void load(File jar) throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		if (jar != null) {
			loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, loader);
		}
		Map<String, Object> yaml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yaml = new Yaml().load(in);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yaml);
		enable((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance(), description);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String label = words[0].toLowerCase();
		for (JavaPlugin plugin : plugins) {
			// Only a command's own name is looked up; Bukkit also registers the aliases listed in
			// plugin.yml.
			Map<String, Object> command = plugin.getDescription().getCommands().get(label);
			if (command != null) {
				if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
				}
				return true;
			}
		}
		sender.sendMessage("Unknown command: " + commandLine);
		return false;
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.setEnabled(false);
		}
	}
}
