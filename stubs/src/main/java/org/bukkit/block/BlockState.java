// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/** A copy of a block's state; update(true) writes it back. */
public class BlockState {
	final Block block;
	Material type;
	MaterialData data;

	public BlockState(Block block) {
		this.block = block;
		type = block.getType();
	}

	public Block getBlock() {
		return block;
	}

	public Location getLocation() {
		return block.getLocation();
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public void setData(MaterialData data) {
		this.data = data;
	}

	public boolean update(boolean force) {
		block.setType(type);
		return true;
	}
}
