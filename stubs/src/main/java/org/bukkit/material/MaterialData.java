// Stand-in for the Bukkit API: the data of a block that has none of its own.
package org.bukkit.material;

public class MaterialData {
}
