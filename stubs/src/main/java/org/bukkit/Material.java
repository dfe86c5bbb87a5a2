// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit;

public enum Material {
	AIR, STONE, COBBLESTONE, DIRT, PUMPKIN, PUMPKIN_STEM, PUMPKIN_SEEDS, CAKE, CAKE_BLOCK, DROPPER, STONE_BUTTON, WOOD_BUTTON,
	SIGN, SIGN_POST, WALL_SIGN, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD;

	/** The material of that name, any case, spaces for underscores; null when there is none. */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase().replace(' ', '_'));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
