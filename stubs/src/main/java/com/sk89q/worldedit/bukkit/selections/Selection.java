// Stand-in for WorldEdit's selection: a cuboid between two corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public class Selection {
	final Location min, max;

	public Selection(Location a, Location b) {
		min = new Location(a.getWorld(), Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
		max = new Location(a.getWorld(), Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}

	/**
	 * Gives back the same stored Location each call, so changing it moves the selection; WorldEdit
	 * builds a new Location each time.
	 */
	public Location getMinimumPoint() {
		return min;
	}

	public Location getMaximumPoint() {
		return max;
	}

	public World getWorld() {
		return min.getWorld();
	}
}
