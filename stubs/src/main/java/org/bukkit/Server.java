// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

public class Server {
	final Map<String, World> worlds = new LinkedHashMap<String, World>();
	public final List<Player> online = new ArrayList<Player>();
	public final List<Recipe> recipes = new ArrayList<Recipe>();
	final PluginManager pluginManager = new PluginManager(this);
	final BukkitScheduler scheduler = new BukkitScheduler();
	final ConsoleCommandSender console = new ConsoleCommandSender();

	public Server() {
		// Each new Server replaces the static one, whereas Bukkit's setServer throws on a second
		// server.
		Bukkit.server = this;
		pluginManager.add(new WorldEditPlugin(), new PluginDescriptionFile(Collections.singletonMap("name", "WorldEdit")), null);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Player[] getOnlinePlayers() {
		return online.toArray(new Player[0]);
	}

	public Player getPlayer(String name) {
		// Only whole names match, in any case; Bukkit's getPlayer also accepts the start of a
		// name.
		for (Player p : online)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	/** Worlds are made when first named. */
	public World getWorld(String name) {
		// Bukkit gives null for an unloaded world name; this lookup never does.
		World w = worlds.get(name);
		if (w == null)
			worlds.put(name, w = new World(name));
		return w;
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	public boolean addRecipe(Recipe recipe) {
		return recipes.add(recipe);
	}

	/** The first word names a command or alias; a failing command is logged and the server goes on. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command cmd = pluginManager.getCommand(words[0]);
		if (cmd == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		try {
			return cmd.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Throwable t) {
			Logger.getLogger("Server").log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", t);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return true;
		}
	}

	/** One server tick: dropped items move by their velocity, then the due tasks run. */
	public void tick() {
		for (World w : getWorlds())
			for (Entity e : w.getEntities())
				e.tick();
		scheduler.tick();
	}
}
