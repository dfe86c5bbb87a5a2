package io.github.belvaria;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file <name>.yml in the plugin's data folder, with the jar's <name>.yml (where there is one) as defaults.
 * The constructor only keeps the plugin and the name, since plugins make these in field initialisers.
 */
public class DataBase {
	
	JavaPlugin plugin;
	String name;
	YamlConfiguration config;
	
	public DataBase(JavaPlugin plugin, String name){
		this.plugin = plugin;
		this.name = name;
	}
	
	File file(){
		return new File(plugin.getDataFolder(), name+".yml");
	}
	
	/**
	 * The file's contents, loaded on first use.
	 */
	public YamlConfiguration getConfig(){
		if(config == null){
			reloadDataBase();
		}
		return config;
	}
	
	public void reloadDataBase(){
		config = YamlConfiguration.loadConfiguration(file());
		InputStream defaults = plugin.getResource(name+".yml");
		if(defaults != null){
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
		}
	}
	
	public void saveDataBase(){
		try {
			getConfig().save(file());
		} catch (IOException e) {
			plugin.getLogger().log(Level.SEVERE, "Could not save "+file(), e);
		}
	}
	
	/**
	 * Writes the jar's file when the data folder has none.
	 */
	public void saveDefaultDataBase(){
		if(!file().exists()){
			plugin.saveResource(name+".yml", false);
		}
	}
}
