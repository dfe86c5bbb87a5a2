// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends Event {
	final Recipe recipe;
	final Player who;

	public CraftItemEvent(Recipe recipe, Player who) {
		this.recipe = recipe;
		this.who = who;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public Player getWhoClicked() {
		return who;
	}
}
