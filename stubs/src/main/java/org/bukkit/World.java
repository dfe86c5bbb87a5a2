// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	final String name;
	final Map<String, Block> blocks = new HashMap<String, Block>();
	public final List<Entity> entities = new ArrayList<Entity>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** AIR where nothing was set. */
	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		Block b = blocks.get(key);
		if (b == null)
			blocks.put(key, b = new Block(this, x, y, z));
		return b;
	}

	/** One above the highest block of the column that is not AIR, 0 when there is none. */
	public int getHighestBlockYAt(Location loc) {
		int top = 0;
		for (Block b : blocks.values())
			if (b.getX() == loc.getBlockX() && b.getZ() == loc.getBlockZ() && b.getType() != Material.AIR)
				top = Math.max(top, b.getY() + 1);
		return top;
	}

	public Item dropItem(Location loc, ItemStack stack) {
		return new Item(loc, stack);
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}
}
