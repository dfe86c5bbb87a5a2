// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	final Server server;
	final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	final Map<String, Command> commands = new HashMap<String, Command>();
	final List<Object[]> handlers = new ArrayList<Object[]>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Command getCommand(String label) {
		return commands.get(label.toLowerCase());
	}

	/** Reads plugin.yml from the loader, makes its main class and registers its commands and aliases; the data folder is folder/NAME. */
	public JavaPlugin loadPlugin(ClassLoader loader, File folder) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile((Map<?, ?>) new Yaml().load(in));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		add(plugin, description, new File(folder, description.getName()));
		for (Map.Entry<String, Map<String, Object>> c : description.getCommands().entrySet()) {
			Command cmd = new Command(c.getKey(), (String) c.getValue().get("usage"), plugin);
			commands.put(c.getKey().toLowerCase(), cmd);
			Object aliases = c.getValue().get("aliases");
			if (aliases instanceof List)
				for (Object alias : (List<?>) aliases)
					commands.put(alias.toString().toLowerCase(), cmd);
		}
		return plugin;
	}

	public void add(JavaPlugin plugin, PluginDescriptionFile description, File dataFolder) {
		plugin.init(server, description, dataFolder);
		plugins.put(description.getName(), plugin);
	}

	/**
	 * Calls onEnable on every call; Bukkit's enablePlugin skips a plugin that is already enabled.
	 */
	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).onEnable();
	}

	public void disablePlugins() {
		// Disables in load order and only runs onDisable; Bukkit goes in reverse order and also
		// unregisters the plugin's listeners.
		for (JavaPlugin plugin : plugins.values())
			plugin.onDisable();
	}

	/**
	 * The plugin argument is ignored; Bukkit throws when the plugin is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1)
				handlers.add(new Object[] { listener, m });
	}

	/** Runs each handler whose parameter fits; one that throws is logged and the rest go on. */
	public <T extends Event> T callEvent(T event) {
		for (Object[] h : new ArrayList<Object[]>(handlers)) {
			Method m = (Method) h[1];
			if (!m.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				m.setAccessible(true);
				m.invoke(h[0], event);
			} catch (InvocationTargetException e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + m, e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return event;
	}
}
