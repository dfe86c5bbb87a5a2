// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	final Material type;

	public MaterialData(Material type) {
		this.type = type;
	}
}
