// Stand-in for WorldEdit's Bukkit plug-in: it only keeps each player's cuboid selection.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {
	/** By player name. */
	public final Map<String, Selection> selections = new HashMap<String, Selection>();

	/** Null when the player has made none. */
	public Selection getSelection(Player player) {
		return selections.get(player.getName());
	}
}
