package io.github.belvaria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Tracks per-name cooldown flags; a name is usable while its flag is true or absent.
 */
public class CoolDown {
	
	Plugin plugin;
	HashMap<String,Boolean> cooldown;
	List<Integer> timers;
	
	
	CoolDown(Plugin plugin){
		this.plugin = plugin;
		cooldown = new HashMap<String, Boolean>();
		timers = new ArrayList<Integer>();
		
	}
	
	/**
	 * Is the id off cooldown?
	 * 
	 * @param playername
	 * @return boolean true if it may be used again
	 */
	public boolean isCold(String playername){
		// A name that was never started reads as off cooldown.
		if(cooldown.containsKey(playername)){		
		return cooldown.get(playername);
		}
		else{
		return true;	
		}
	}
	
	/**
	 * Start cooldown
	 * 
	 * @param playername
	 * @param secounds until next is possible
	 */
	public void startCoolDown(String playername, int secounds){
		// The flag goes false first; the scheduled Cool task later sets it back to true.
		cooldown.put(playername, false);
		// Delay is in server ticks at 20 per second, so 5 seconds becomes 100 ticks.
		int id = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Cool(playername,cooldown), secounds*20);
		timers.add(id);
	}
	
	/**
	 * Force cooldown
	 * 
	 * @param playername
	 * @param Bolean check
	 */
	public void forceCoolDown(String playername, Boolean b){
			cooldown.put(playername, b);
	}
	
	/**
	 * Safe clear timers and cooldown.
	 */
	public void clearTimers(){
		// After clearing, every name reads as off cooldown.
		cooldown.clear();
		for(int i : timers){
			Bukkit.getScheduler().cancelTask(i);
		}
	}
	
	/**
	 * Will set the playername in the hashmap so that isCold returns true;
	 * 
	 *
	 */
	public class Cool implements Runnable{
		String playername;
		/**
		 * This is the same map isCold reads, so run() ends that name's cooldown.
		 */
		HashMap<String, Boolean> cooldown;
		
		Cool(String name, HashMap<String, Boolean> map){
			playername = name;
			cooldown = map;
		}
		@Override
		public void run() {
			cooldown.put(playername, true);
		}
		
		
		
	}
	
}
