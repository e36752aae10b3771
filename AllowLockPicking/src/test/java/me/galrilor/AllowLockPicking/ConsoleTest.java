package me.galrilor.AllowLockPicking;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Console;

// Loads the plug-in from plugin.yml on the stand-in server, as the README's start command does, and types console lines.
abstract class ConsoleTest {
	static final File folder = new File("plugins/AllowLockPicking");
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	Console console;

	// config: YAML laid over the defaults of config.yml; lockpicks: rows of lockpicks.csv
	void start(String config, String lockpicks, String... standIns) throws Exception {
		folder.mkdirs();
		for (File file : folder.listFiles()) {
			file.delete();
		}
		write("config.yml", config);
		write("lockpicks.csv", "header\n" + lockpicks);
		AllowLockPicking.cooldownList.clear(); // a new server starts with no cooldowns
		console = new Console(new PrintStream(output, true), null, standIns);
	}

	String run(String... lines) {
		output.reset();
		for (String line : lines) {
			console.line(line);
		}
		return output.toString();
	}

	static void write(String file, String text) throws IOException {
		Files.writeString(new File(folder, file).toPath(), text);
	}

	static String read(String file) throws IOException {
		return Files.readString(new File(folder, file).toPath());
	}
}
