/*
 * Keeps named dropped-item "pets" following players on a Bukkit server, with each pet stored in
 * the petdatabase file under "<owner name>.<pet name>" holding its material, its scheduler task id
 * and its item entity UUID. A live pet is an Item entity plus a sync task that runs follow every
 * tick, and follow calls movepet to steer the item toward its owner. setuppet rebuilds entities
 * and tasks from the stored records on startup, join, world change and reload. removePets and
 * onDisable tear down only the entities and tasks, so records survive until deletePet. The
 * listener uses isPet to keep pet items out of portals and hoppers.
 */
package io.github.belvaria;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class PetRocks extends JavaPlugin{

	/**
	 * Pet records keyed by owner name, then pet name; help holds chat lines keyed by page number.
	 */
	DataBase db = new DataBase(this, "petdatabase");
	DataBase help = new DataBase(this, "help");
	/**
	 * When true, pets aim at the player's own height instead of the highest block in the player's
	 * column.
	 */
	Boolean fly = true;
	
	public void onEnable(){

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new petRocks(), this);

		saveDefaultConfig();
		db.saveDefaultDataBase();
		help.saveDefaultDataBase();
		fly = getConfig().getBoolean("fly");

		// Waits 100 ticks (about five seconds at the usual 20 ticks per second) before spawning
		// pets for players who are already online.
		Bukkit.getScheduler().runTaskLater(this, new initiate(), 100L); //pet setup after server boots
	}

	public void onDisable(){
		db.saveDataBase();
		// Cancels every task of this plugin, follow tasks included, before the loop removes the
		// pet items themselves.
		getServer().getScheduler().cancelAllTasks();
		for(Player player : Bukkit.getOnlinePlayers()) removePets(player); //make sure no items are left behind
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if(cmd.getName().equalsIgnoreCase("rock")){

			boolean isplayer = false;
			Player player = null;

			if(args.length < 1) {
				help(sender, 1);
				return true;
			}
			else if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
				// A non-numeric page argument makes Integer.parseInt throw NumberFormatException,
				// which nothing here catches.
				if(args.length > 1) help(sender, Integer.parseInt(args[1]));
				else help(sender, 1);
				return true;
			}
			else if(args[0].equalsIgnoreCase("reload")) {							//reloads all config's
				if(!sender.hasPermission("petrocks.reload")) {
					sender.sendMessage("You don't have permission.");
					return true;
				}
				reloadConfig();
				fly = getConfig().getBoolean("fly");
				db.reloadDataBase();
				help.reloadDataBase();
				// Stopping all tasks first means no follow task keeps moving an old item; setuppet
				// then spawns fresh items and overwrites the stored task ids and UUIDs.
				getServer().getScheduler().cancelAllTasks();						//remove tasks
				for(Player p : Bukkit.getOnlinePlayers()){
					removePets(p);													//remove pets
					setuppet(p);													//readd pets
				}
				sender.sendMessage(ChatColor.GREEN + "PetRocks Reloaded!");
				if(isplayer)getLogger().info(ChatColor.GREEN + "PetRocks Reloaded!");
				return true;
			}
			else if(args[0].equalsIgnoreCase("clear")){
				if(!sender.hasPermission("petrocks.clear")) {
					sender.sendMessage("You don't have permission.");
					return true;
				}
				sender.sendMessage("This feature has been removed.");
				sender.sendMessage("If you really want todo this please delete the 'petdatabase.yml' file in this plugins folder.");		
				return true;
			}
			else {
				// Only new, delete and list need a player sender; help, reload and clear also work
				// from the console.
				if(sender instanceof Player)  { 		
					isplayer = true;
					player = (Player) sender; 
				}

				if(args[0].equalsIgnoreCase("new")) {
					if(!sender.hasPermission("petrocks.new")) {
						sender.sendMessage("You don't have permission.");
						return true;
					}
					if(isplayer) {
						// createPet reads args[3] itself, so a player with petrocks.new.others can
						// still name a different owner.
						createPet(player, args);
						return true;
					}
					else if(args.length > 3) {
						Player owner = getServer().getPlayer(args[3]);
						if(owner == null) {
							sender.sendMessage("Not a valid Player!");
							return true;
						}
						createPet(owner, args);
						return true;
					}
					else return false;
				}
				else if(args[0].equalsIgnoreCase("delete")) {
					if(!sender.hasPermission("petrocks.delete")) {
						sender.sendMessage("You don't have permission.");
						return true;
					}
					if(args.length > 1) {
						if(isplayer) {
							deletePet(player, args[1]);
							player.sendMessage("You deleted " + args[1] + ".");
							return true;
						}
						else if (args.length > 2)  {
							if(!sender.hasPermission("petrocks.delete.others")) {
								sender.sendMessage("You don't have permission.");
								return true;
							}
							Player owner = getServer().getPlayer(args[2]);
							if(owner == null) {
								sender.sendMessage("Not a valid Player!");
								return true;
							}
							deletePet(owner, args[1]);
							sender.sendMessage("You deleted " + args[1] + ".");
							return true;
						}
						else return false;
					}
					else sender.sendMessage(ChatColor.RED +  "Please specify pet name.");
				}
				else if(args[0].equalsIgnoreCase("list")) {
					if(!sender.hasPermission("petrocks.list")) {
						sender.sendMessage("You don't have permission.");
						return true;
					}
					if(isplayer){
						if(args.length < 2) {
							list(sender, player);
							return true;
						}
						else {
							if(!sender.hasPermission("petrocks.list.others")) {
								sender.sendMessage("You don't have permission.");
								return true;
							}
							// getPlayer returns null for an offline or unknown name, and list then
							// reports "Not a valid Player!".
							list(sender, getServer().getPlayer(args[1]));
							return true;
						}
					}
					else {
						if(args.length < 2) return false;
						else list(sender, getServer().getPlayer(args[1]));
						return true;
					}
				}
			}
		}

		// Reached for an unknown subcommand or for delete without a pet name; returning false lets
		// Bukkit show the command's usage text.
		return false;
	}

	public void help(CommandSender sender, int page){ 
		sender.sendMessage(ChatColor.GOLD + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬ Help Me! ▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");

		// Page numbers map to string keys, so page 2 reads the string list stored under "2"; an
		// unknown page yields an empty list.
		List<String> lines = help.getConfig().getStringList(String.valueOf(page));
		for(String mes : lines) {
			sender.sendMessage(mes);
		}
		if(lines.isEmpty()) sender.sendMessage("No such help page!");

		sender.sendMessage(ChatColor.GOLD + "▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬ " + page + " ▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");

	}

	/**
	 * Expects args as [new, material, name, optional owner]; the sender must be a Player, since it
	 * is cast before any check.
	 */
	public void createPet(CommandSender sender, String[] args) {

		Player player = (Player) sender;
		
		if(args.length < 2) {
			sender.sendMessage(ChatColor.RED + "Please specify Block ID!");
			return; 
		}
		if(args.length < 3){ 
			sender.sendMessage(ChatColor.RED + "Please name you're pet");
			return;
		}

		// The owner override applies only with exactly four arguments and the petrocks.new.others
		// permission; otherwise the pet goes to the sender.
		if(args.length == 4 && sender.hasPermission("petrocks.new.others")) {
			player = Bukkit.getServer().getPlayer(args[3]);
			if(player == null) {
				sender.sendMessage("Not a valid Player!");
				return;
			}
		}

		// Both lists hold material names, e.g. "STONE".
		String blockid = String.valueOf(Material.matchMaterial(args[1]));
		// String.valueOf turns an unmatched material into "null", so both list checks run before
		// validity is tested; for example "stone" becomes "STONE" here.
		List<String> bl = getConfig().getStringList("blacklist");
		List<String> wl = getConfig().getStringList("whitelist");

		if(bl != null && bl.contains(blockid)) {
			sender.sendMessage("Material blacklisted!"); 
			return;
		}
		// An empty whitelist allows every material; a non-empty one allows only the listed names.
		if(wl != null && !wl.isEmpty() && !wl.contains(blockid)) {
			sender.sendMessage("Material not whitelisted!"); 
			return;
		}

		String petname = args[2];

		// Pet names must be unique per owner, since the name is a path segment under the owner's
		// section.
		if(db.getConfig().contains(player.getName() + "." + petname)){
			sender.sendMessage(player.getName() + " already has a pet named " + petname);
			return;
		}
		if (Material.matchMaterial(args[1]) == null) { //if material is not real
			sender.sendMessage("Invalid Material!");
			return;
		}

		Material block = Material.matchMaterial(args[1]);
		ItemStack stack = new ItemStack(block);
		ItemMeta m = stack.getItemMeta();
		m.setDisplayName(petname);
		stack.setItemMeta(m);

		Item petblock = player.getWorld().dropItem(player.getLocation(), stack);
		// Delay 0 and period 1 make the pet move every tick; the returned id is stored so the task
		// can be cancelled later.
		int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new follow(petblock, player, stack), 0L, 1L);	//follow player

		db.getConfig().set(player.getName() + "." + petname + ".material", block.name());
		db.getConfig().set(player.getName() + "." + petname + ".task", id);
		db.getConfig().set(player.getName() + "." + petname + ".uuid", petblock.getUniqueId().toString());

		db.saveDataBase();

	}

	public void deletePet(Player player, String key){ //deletes pet
		// requireNonNull turns a missing uuid entry into an exception, which means the pet does
		// not exist, so nothing is cancelled or changed.
		try {
			Objects.requireNonNull(db.getConfig().getString(player.getName() + "." + key + ".uuid"));
		} catch (NullPointerException e) {
			getLogger().info("No Such Pet: " + key + " for player " + player.getName());
			return;
		}

		int taskid = db.getConfig().getInt(player.getName() + "." + key + ".task");	//get pet task
		UUID uuid = UUID.fromString(db.getConfig().getString(player.getName() + "." + key + ".uuid"));
		Bukkit.getScheduler().cancelTask(taskid);										//stop pet task

		// Every world is scanned because the pet item may have stayed in a world the owner has
		// since left.
		for(World world : Bukkit.getWorlds()){							//remove pet entities
			for(Entity thing : world.getEntities()){
				if(thing.getUniqueId().equals(uuid)){
					thing.remove();
				}
			}
		}
		//remove config strings
		db.getConfig().set(player.getName() + "." + key + ".material", null);
		db.getConfig().set(player.getName() + "." + key + ".task", null);
		db.getConfig().set(player.getName() + "." + key + ".uuid", null);
		// Setting the pet's own path to null drops the whole section, including any keys not
		// cleared above.
		db.getConfig().set(player.getName() + "." + key, null);
		db.saveDataBase();
	}

	public void list(CommandSender sender, Player person){
		if(person == null) {
			sender.sendMessage("Not a valid Player!");
			return;
		}

		String pname = person.getName();
		sender.sendMessage(ChatColor.GOLD + "(¯`·._.·  " + pname + "'s Pets  ·._.·´¯)");
		sender.sendMessage("");

		// getConfigurationSection returns null for an owner with no pets; the resulting
		// NullPointerException lands in the catch, which prints a total of 0.
		try {
			Set<String> keys = db.getConfig().getConfigurationSection(pname).getKeys(false);
			int count = 0;
			for(String name : keys){
				String mat = db.getConfig().getString(pname + "." + name + ".material");	    //get material name for pet
				// For example, "RED_SANDSTONE" becomes "Red Sandstone" after these two steps.
				mat = mat.replaceAll("_", " ");															//replace _ with spaces
				mat = WordUtils.capitalizeFully(mat);													//capitalize words
				name = WordUtils.capitalizeFully(name);													//make name look prettier
				sender.sendMessage(ChatColor.YELLOW + "• " + name + ": " + mat);							//send message
				count += 1;
			}
			sender.sendMessage("");
			sender.sendMessage(ChatColor.GOLD + "(¯`·._.·(¯`·._.·  " + count + " Total  ·._.·´¯)·._.·´¯)");

		} catch (NullPointerException e) {
			sender.sendMessage("");
			sender.sendMessage(ChatColor.GOLD + "(¯`·._.·(¯`·._.·  0 Total  ·._.·´¯)·._.·´¯)");
		}

	}

	/**
	 * One-shot task that spawns pets for every player online when it runs.
	 */
	public class initiate implements Runnable{

		@Override
		public void run() {
			for(Player p : Bukkit.getOnlinePlayers()){
				setuppet(p);
			}
		}

	}

	/**
	 * Per-pet task holding the pet's item entity, its owner and the stack used to spawn it; each
	 * run moves the item one step toward the owner.
	 */
	public class follow implements Runnable{

		Item block;
		Player player;
		ItemStack item;

		public follow(Item block, Player player, ItemStack item) {
			this.block = block;
			this.player = player;
			this.item = item;
		}

		@Override
		public void run() {
			Location playerloc = player.getLocation();
			movepet(block, playerloc, item); //move pet
		}
	}

	/**
	 * Spawns a new item at the player for every stored pet and starts its follow task, overwriting
	 * the stored task id and UUID. Entities with older UUIDs are not removed here; the
	 * world-change and reload paths call removePets first.
	 */
	public void setuppet(Player player){	
		Set<String> keys;

		try {
			// An owner with no section has no pets, so there is nothing to spawn.
			keys = db.getConfig().getConfigurationSection(player.getName()).getKeys(false);
		} catch (NullPointerException e) {
			return;
		}
		for(String name : keys){
			final Material mat = Material.matchMaterial(db.getConfig().getString(player.getName() + "." + name + ".material"));
			ItemStack stack = new ItemStack(mat);
			ItemMeta m = stack.getItemMeta();
			m.setDisplayName(name);
			stack.setItemMeta(m);
			final Item block = player.getLocation().getWorld().dropItem(player.getLocation(), stack);
			int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new follow(block, player, stack), 0L, 1L);
			db.getConfig().set(player.getName() + "." + name + ".task", id);
			db.getConfig().set(player.getName() + "." + name + ".uuid", block.getUniqueId().toString());
			// Saving inside the loop writes the file once per pet.
			db.saveDataBase();
		}

	}

	/**
	 * Returns the first entity in any loaded world whose UUID matches, or null when none matches.
	 */
	public Entity getItem(UUID uuid){

		for(World world : Bukkit.getWorlds()){							//find entity by uuid
			for(Entity thing : world.getEntities()){
				if(thing.getUniqueId().equals(uuid)){
					return thing;
				}
			}
		}
		return null;
	}

	/**
	 * Cancels each pet's stored task and removes its item but keeps the records, so setuppet can
	 * respawn the pets later. A null section (no pets) throws into the outer catch, and an item
	 * that can't be found throws into the inner one.
	 */
	public void removePets(Player player){ //removes pets, will not clear config

		ConfigurationSection sec = db.getConfig().getConfigurationSection(player.getName());
		try {
			for(String name : sec.getKeys(false)){

				UUID uuid = UUID.fromString(db.getConfig().getString(player.getName() + "." + name + ".uuid"));
				Bukkit.getScheduler().cancelTask(db.getConfig().getInt(player.getName() + "." + name + ".task"));	//stop pet task
				try {
					getItem(uuid).remove();
				} catch (NullPointerException e) {}
			}
		} catch (NullPointerException e) {return;}
	}

	/**
	 * Linear scan over every owner and every pet; it runs on each portal and hopper pickup event.
	 */
	public Boolean isPet(UUID uuid) {							//is item a pet
		Set<String> names = db.getConfig().getKeys(false);
		for(String name : names){
			Set<String> keys = db.getConfig().getConfigurationSection(name).getKeys(false);
			for(String key : keys){
				if(UUID.fromString(db.getConfig().getString(name + "." + key + ".uuid")).equals(uuid)) return true;
			}
		}
		return false;
	}

	/**
	 * Steers the pet toward a point one block above the owner's target height. Example with fly
	 * on: pet at (0,64,0) and player at (6,64,8) give an offset of (6,1,8) with length of about
	 * 10.05, so the velocity becomes (0.6,0.1,0.8). An offset shorter than 3 leaves the pet still,
	 * and one longer than 20 teleports it to the player.
	 */
	public void movepet(Item pet, Location loc, ItemStack stack){

		Location petloc = pet.getLocation();
		// Resetting the age every tick keeps the item from reaching the age at which dropped items
		// despawn.
		pet.setTicksLived(2); 											//can't ever despawn
		// Topping up the pickup delay by 30 whenever it drops below 5 keeps it from ever reaching
		// zero while the task runs.
		if(pet.getPickupDelay() < 5) pet.setPickupDelay(pet.getPickupDelay()+30);	//can't be picked up

		/*Compare pet location and player's*/
		double px = petloc.getX();
		double py = petloc.getY();
		double pz = petloc.getZ();

		double hx = loc.getX();
		double hy = loc.getWorld().getHighestBlockYAt(loc);
		double hz = loc.getZ();
		// When the player stands below the top block of the column, such as in a cave or under a
		// roof, the player's own Y is used instead.
		if(loc.getBlockY() < loc.getWorld().getHighestBlockYAt(loc)) hy = loc.getY(); 	//don't fly to highest block!
		if(fly) hy = loc.getY();														//don't fly to highest block!

		double mx = hx - px;
		double my = hy - py + 1;
		double mz = hz - pz;
		final Vector distance = new Vector(mx, my, mz);				//need to move pet this far
		if(distance.length() < 3) return;							//no need to move close pet

		if(distance.length() > 20) {
			pet.teleport(loc);
			return;
		}

		// Each tick the pet gets 10% of the remaining offset as velocity, so it slows as it closes
		// in.
		final Vector move = distance.multiply(.1);
		pet.setVelocity(move);
	}

	/**
	 * Event hooks that tie pet lifetimes to the owner's session and shield pet items from portals
	 * and hoppers.
	 */
	public class petRocks implements Listener{

		@EventHandler
		public void onPlayerLogout(PlayerQuitEvent event){
			removePets(event.getPlayer());

		}

		@EventHandler
		public void onPlayerLogin(PlayerJoinEvent e){
			getLogger().info("Stetting up " +  e.getPlayer().getDisplayName() + "'s pets.");
			
			Player player = e.getPlayer();
			setuppet(player);
		}

		@EventHandler
		public void playerWorldChange(PlayerChangedWorldEvent e){
			removePets(e.getPlayer());
			setuppet(e.getPlayer());
		}

		@EventHandler
		public void burn(EntityDeathEvent e){
		}

		@EventHandler
		public void portal(EntityPortalEvent e){								//no going through portals
			UUID uuid = e.getEntity().getUniqueId();
			e.setCancelled(isPet(uuid));
		}

		@EventHandler
		public void onHopperPickItem(InventoryPickupItemEvent e){
			UUID uuid = e.getItem().getUniqueId();
			e.setCancelled(isPet(uuid));
		}

	}

}
