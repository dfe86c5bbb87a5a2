// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's resources come from its own jar (its class loader). */
public abstract class JavaPlugin implements Plugin {
	Server server;
	PluginDescriptionFile description;
	File dataFolder;
	Logger logger;
	YamlConfiguration config;

	public void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		logger = Logger.getLogger(description.getName());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/** The data folder's config.yml over the jar's as defaults. */
	public YamlConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null)
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	/** Copies the jar's file into the data folder, unless it is there and replace is false. */
	public void saveResource(String name, boolean replace) {
		// Creates only the data folder itself, not the parent folders of a name with a subfolder,
		// which Bukkit creates; and a file that exists while replace is false is skipped silently,
		// where Bukkit logs a warning.
		File out = new File(dataFolder, name);
		if (out.exists() && !replace)
			return;
		try (InputStream in = getResource(name)) {
			if (in == null)
				throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
			dataFolder.mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save " + name, e);
		}
	}
}
