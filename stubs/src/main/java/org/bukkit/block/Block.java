// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {
	final World world;
	final int x, y, z;
	Material type = Material.AIR;
	byte data;
	String[] lines = { "", "", "", "" };
	Inventory inventory;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Material getType() {
		return type;
	}

	/** A new type drops what the old block held (sign lines, inventory). */
	public void setType(Material type) {
		if (type != this.type) {
			lines = new String[] { "", "", "", "" };
			inventory = null;
		}
		this.type = type;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	public BlockState getState() {
		if (type == Material.WALL_SIGN || type == Material.SIGN_POST)
			return new Sign(this);
		return type == Material.DROPPER ? new Dropper(this) : new BlockState(this);
	}
}
