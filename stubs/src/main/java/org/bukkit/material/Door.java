// Stand-in for the Bukkit API: a door's data, open or shut, top or bottom half.
package org.bukkit.material;

public class Door extends MaterialData {
	private boolean open;
	private final boolean topHalf;

	public Door(boolean open, boolean topHalf) {
		this.open = open;
		this.topHalf = topHalf;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isTopHalf() {
		return topHalf;
	}
}
