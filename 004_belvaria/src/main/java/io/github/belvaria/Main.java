/*
 * Adds a shapeless recipe that turns one cake into eight pumpkin seeds named "Cake Seeds". It
 * records where those seeds are planted in the "plants" data store and turns fruit grown beside a
 * recorded stem into a cake block. The listener saves, checks and removes entries through the
 * shared keys that savelocation, isplant and removeplant build from world name and block
 * coordinates.
 */
package io.github.belvaria;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	/**
	 * Holds the planted stem locations as top-level keys of its config; every change is saved to
	 * disk at once.
	 */
	DataBase db = new DataBase(this, "plants");
	ItemStack cakeseedsitem;
	@Override
	public void onEnable() {
		List < String > lore = new ArrayList < String > (1);
		lore.add("Farm like pumkins.");
	
		cakeseedsitem = new ItemStack(Material.PUMPKIN_SEEDS, 8);
		ItemMeta m = cakeseedsitem.getItemMeta();
		m.setDisplayName("Cake Seeds");
		m.setLore(lore);
		cakeseedsitem.setItemMeta(m);
		ShapelessRecipe cakeseeds = new ShapelessRecipe(cakeseedsitem);
		cakeseeds.addIngredient(Material.CAKE);
		getServer().addRecipe(cakeseeds);
		
		getServer().getPluginManager().registerEvents(new listener(), this);
		db.saveDefaultDataBase();
	}
	
	public class listener implements Listener{
		@EventHandler
		public void plant(PlayerInteractEvent e) {
			if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
				Block block = e.getClickedBlock();
				Player player = e.getPlayer();
				// isSimilar compares type and item meta but not amount, so a stack of any size of
				// the named seeds matches.
				if(player.getItemInHand().isSimilar(cakeseedsitem)) {
					// The stem's spot is recorded as the block directly above the clicked block,
					// whichever face was clicked.
					Block stem = block.getRelative(BlockFace.UP);
					savelocation(stem.getLocation());
				}
			}
		}
		
		@EventHandler
		public void grow(BlockGrowEvent e) {
			Location loc = e.getNewState().getLocation();
			String[] bfs = {"NORTH","SOUTH","EAST","WEST"};
			Block block = e.getBlock();
			for(String bf : bfs) {
				BlockFace f = BlockFace.valueOf(bf);
				// Only the four horizontal neighbours are checked, because a stem places its fruit
				// beside itself.
				if(isplant(block.getRelative(f).getLocation())) {
					// The two-tick delay lets the grown block be placed first, so the cake then
					// replaces it instead of being overwritten.
					Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("CakeFarm"), new turncake(loc), 2);
					return;
				}
			}
			
		}
		
		@EventHandler
		public void distroy(BlockBreakEvent e) {
			if(e.isCancelled()) {
				return;
			}
			if(isplant(e.getBlock().getLocation())) {
				removeplant(e.getBlock().getLocation());
			}
		}
		@EventHandler
		public void craftseeds(CraftItemEvent e) {
			// Only crafts whose result matches the cake seeds item are checked for the
			// "cake.craft" permission.
			if(e.getRecipe().getResult().isSimilar(cakeseedsitem)) {
				Player p = (Player) e.getWhoClicked();
				if(p.hasPermission("cake.craft")) {
					return;
				}
				else {
					e.setCancelled(true);
					p.sendMessage(ChatColor.RED + "You don't have permission");
				}
			}
		}
	}
	
	public class turncake implements Runnable{
		Location loc;
		public turncake(Location l) {
			loc = l;
		}
		@Override
		public void run() {
			loc.getBlock().setType(Material.CAKE_BLOCK);
		}
	}
	
	public void removeplant(Location loc) {
		String key = loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
		// Setting a key to null removes it from the config, so isplant no longer finds the
		// location.
		db.getConfig().set(key, null);
		db.saveDataBase();
	}
	
	public boolean isplant(Location loc) {
		// With getKeys(false) only top-level keys are read, which is where savelocation stores
		// each comma-joined key.
		Set<String> keys = db.getConfig().getKeys(false);
		String key = loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
		if(keys.contains(key)) {
			return true;
		}
		return false;
	}
	
	public void savelocation(Location loc) {
		// The key is the world name followed by block X, Y and Z, joined with commas, so world
		// "world" at 1, 64, -3 gives "world,1,64,-3". isplant and removeplant build the same string
		// and must stay in step.
		String key = loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
		db.getConfig().set(key, true);
		db.saveDataBase();
	}

}
