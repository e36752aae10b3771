// Stand-in for the Bukkit API: the colours the plug-in uses, with Bukkit's colour codes.
package org.bukkit;

public enum ChatColor {
	GRAY('7'), WHITE('f'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
