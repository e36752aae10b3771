// Stand-in for the Bukkit API: a YAML configuration read by dotted paths, falling back on defaults
// (the plug-in's own config.yml), which options().copyDefaults(true) writes out on save.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> root;
	private final FileConfiguration defaults;
	private boolean copyDefaults;

	private FileConfiguration(Map<String, Object> root, FileConfiguration defaults) {
		this.root = root;
		this.defaults = defaults;
	}

	public static FileConfiguration load(File file, InputStream defaults) {
		try {
			FileConfiguration fallback = defaults == null ? null : new FileConfiguration(read(new InputStreamReader(defaults)), null);
			return new FileConfiguration(file.exists() ? read(new FileReader(file)) : new LinkedHashMap<>(), fallback);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(Reader reader) throws IOException {
		try (reader) {
			Map<String, Object> map = new Yaml().load(reader);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	/**
	 * Returns the configuration itself, not a separate options object as in Bukkit, so
	 * copyDefaults is set on it directly.
	 */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> section ? section.get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<?> getList(String path) {
		return get(path) instanceof List<?> value ? value : null;
	}

	/**
	 * The deep flag is ignored and only top-level keys come back, unlike Bukkit, where true also
	 * lists nested paths such as a.b.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>(root.keySet());
		if (copyDefaults && defaults != null) {
			keys.addAll(defaults.root.keySet());
		}
		return keys;
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(copyDefaults && defaults != null ? merge(defaults.root, root) : root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// the defaults with the file's values laid over them, section by section
	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
		Map<String, Object> merged = new LinkedHashMap<>(under);
		over.forEach((key, value) -> merged.put(key, value instanceof Map && under.get(key) instanceof Map
				? merge((Map<String, Object>) under.get(key), (Map<String, Object>) value) : value));
		return merged;
	}
}
