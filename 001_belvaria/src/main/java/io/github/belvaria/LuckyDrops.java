package io.github.belvaria;

import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dropper;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; registered droppers live in db, keyed by makeKey of their location.
 */
public class LuckyDrops extends JavaPlugin{
	
	/**
	 * Database for all the droppers on the server.
	 */
	DataBase db;
	
	/**
	 * Database for help pages.
	 */
	DataBase help;
	
	/**
	 * Handle cooldowns for droppers.
	 */
	CoolDown dropcool;
	
	/**
	 * Start up stuff.
	 */
	@Override
	public void onEnable(){
		//The listener class defined below.
		getServer().getPluginManager().registerEvents(new LuckyDropper(), this);
		db = new DataBase(this,"DropperDataBase");
		help = new DataBase(this,"help");
		dropcool = new CoolDown(this);
		//Creates a config.yml if not present
		saveDefaultConfig();
	}
	
	/**
	 * The command handler for this plugin, it parses the different comands and carries some stuff out.
	 * 
	 * /luckydropper help -- displays help
	 * /luckydropper create (type) -- makes a new lucky dropper of that type
	 * /luckydropper set (type) -- changes the dropper to the given type
	 * /luckydropper delete -- removes a lucky dropper
	 * /luckydropper type -- displays a droppers and tells what type the currenly looked at is
	 * /luckydropper info (type) -- prints out the information about that dropper type
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("luckydropper")){
			Player player = null;
			if(sender instanceof Player){
				player =(Player) sender;
			}
			// No arguments, "help" or "?" show help; a page that isn't a number makes parseInt
			// throw.
			if(args.length == 0 || args[0].equalsIgnoreCase("help") || args[0].equals("?")){
				int page = 1;
				if(args.length > 1){
					page = Integer.parseInt(args[1]);
				}
				help(sender, page);
				return true;
			}
			else if(args[0].equalsIgnoreCase("create") && args.length > 1 && player != null){
				if(player.hasPermission("LuckyDropper.create")){
					if(getBlock(player) != null){
						if(!isDropper(getBlock(player))){
							if(isType(args[1])){
								setDropper(getBlock(player),args[1]);
								player.sendMessage("Created a lucky dropper.");
								return true;
							}
							else{
								player.sendMessage("That isn't a valid dropper type.");
								return true;
							}
						}
						else{
							player.sendMessage("That dropper is already registered.");
							player.sendMessage("Use /luckydrops set (type) to change the type.");
							return true;
						}
					}
					else{
						player.sendMessage("Please look at a dropper!");
						return true;
					}
				}
				player.sendMessage("You don't have permission!");
				return true;
			}
			else if(args[0].equalsIgnoreCase("delete") && player != null){
				if(player.hasPermission("LuckyDropper.delete")){
					if(getBlock(player) != null){
						if(isDropper(getBlock(player))){
							removeDropper(getBlock(player));
							player.sendMessage("Removed dropper.");
							return true;
						}
						else{
							player.sendMessage("That dropper isn't registered");
							return true;
						}
					}
					else{
						player.sendMessage("Please look at a dropper!");
						return true;
					}
				}
				player.sendMessage("You don't have permission!");
				return true;
			}
			else if(args[0].equalsIgnoreCase("type")){
				// The permission is checked on the sender, so the console can list types; only a
				// player looking at a registered dropper also sees its type.
				if(sender.hasPermission("LuckyDropper.type")){
					if(player != null && getBlock(player) != null && isDropper(getBlock(player))){
					player.sendMessage("This dropper is a: "+getType(getBlock(player))+" Type.");
					player.sendMessage("-------    -------     -------");
					}
					sender.sendMessage("Avilable dropper types are:");
					Set<String> keys = getConfig().getConfigurationSection("types").getKeys(false);
					String mes = "";
					int i=0;
					// Types are sent four per message; six types give one message of four and one
					// of two.
					for(String key : keys){
						if(i<4){
						mes = mes+key+", ";
						i++;
						}
						else{
							sender.sendMessage(mes);
							mes = key+", ";
							i=1;
						}
					}
					sender.sendMessage(mes);
					
					return true;
				}
				sender.sendMessage("You don't have permission!");
				return true;
			}
			else if(args[0].equalsIgnoreCase("set") && args.length > 1 && player != null){
				if(player.hasPermission("LuckyDropper.create")){
					if(getBlock(player) != null){
						if(isDropper(getBlock(player))){
							if(isType(args[1])){
								setDropper(getBlock(player),args[1]);
								player.sendMessage("changed dropper type to: "+args[1]);
								return true;
							}
							else{
								player.sendMessage("That isn't a valid dropper type.");
								return true;
							}
						}
						else{
							player.sendMessage("That dropper isn't registered");
							return true;
						}
					}
					else{
						player.sendMessage("Please look at a dropper!");
						return true;
					}
				}
				player.sendMessage("You don't have permission!");
				return true;
			}
			else if(args[0].equalsIgnoreCase("info") && args.length > 1 && player != null){
				if(player.hasPermission("LuckyDropper.info")){
					if(isType(args[1])){
						// Cost is stored as "MATERIAL,amount"; index 0 is the material and index 1
						// the amount.
						String[] cost = getConfig().getString("types."+args[1]+".cost").split(",");
						List<String> drops = getConfig().getStringList("types."+args[1]+".drops");
						player.sendMessage("(--    Information    --)");
						player.sendMessage("Name: "+fixed(args[1]));
						player.sendMessage("Cost: "+cost[1]+" "+fixed(cost[0]));
						player.sendMessage("Drops:");
						player.sendMessage("Item  -  Chance to drop");
						for(String drop : drops){
							String[] d = drop.split(",");
							// The weight is shown as a percent, which matches the real chance only
							// when a type's weights total 100.
							player.sendMessage(fixed(d[0])+" - %"+d[1]);
						}
						return true;
					}
					else{
						player.sendMessage("That isn't a valid dropper type.");
						return true;
					}
				}
				else{
					player.sendMessage("You don't have permission!");
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("reload")){
				if(sender.hasPermission("LuckyDropper.reload")){
					reloadConfig();
					sender.sendMessage("Reloaded the config.");
					return true;
				}
				else{
					sender.sendMessage("You don't have permission!");
					return true;
				}
			}
		}
		// Always true, so Bukkit never prints the command usage.
		return true;
	}
	
	/**
	 * 
	 * Returns a dropper if on looking at it.
	 * @param player
	 * @return Block
	 */
	public Block getBlock(Player player) {
		// A null transparent set treats only air as see-through; the first dropper within 20
		// blocks is returned.
		List<Block> blocks = player.getLineOfSight(null, 20);
		for(Block b : blocks){
			if(b.getType().equals(Material.DROPPER)){
				return b;
			}
		}
		return null;
	}
	
	/**
	 * Returns the help page that is requested
	 */
	public void help(CommandSender sender, int page){
		sender.sendMessage(ChatColor.GOLD+""+"▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬"+" Help Me! "+"▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
		List<String> lines = help.getConfig().getStringList(String.valueOf(page));
		for(String mes : lines){
			sender.sendMessage(mes);
		}
		if(lines.isEmpty()){
		sender.sendMessage("No such help page!");
		}
		sender.sendMessage(ChatColor.GOLD+""+"▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬"+" "+page+" "+"▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
	}

	/**
	 * Returns a boolean if the type asked for if a valid dropper type.
	 * @param type
	 * @return boolean
	 */
	public boolean isType(String type) {
		// Matches top-level keys under "types" exactly, so case matters.
		Set<String> keys = getConfig().getConfigurationSection("types").getKeys(false);
		return keys.contains(type);
	}

	/**
	 * Simple method to just make it look prettty.
	 */
	public String fixed(String in) {
		// "GOLD_INGOT" becomes "Gold Ingot".
		return WordUtils.capitalizeFully(in.replaceAll("_", " "));
	}

	/**
	 * Checks if the dropper is already in the luckydropper database.
	 * @param dropper
	 * @return boolean
	 */
	public boolean isDropper(Block dropper) {
		Location loc = dropper.getLocation();
		String key = makeKey(loc);
		Set<String>keys = db.getConfig().getKeys(false);
		return keys.contains(key);
	}

	/**
	 * Is responsible for removing a dropper from the database and data sorage.
	 * @param block
	 */
	public void removeDropper(Block block) {
		String key = makeKey(block.getLocation());
		db.getConfig().set(key+".type", null);
		// Clearing the whole key drops the entry from the top-level keys isDropper checks.
		db.getConfig().set(key, null);
		db.saveDataBase();
	}

	/**
	 * Sets a dropper to a particular type.
	 * 
	 * @param block
	 * @param type
	 */
	public void setDropper(Block block, String type) {
		String key = makeKey(block.getLocation());
		db.getConfig().set(key+".type", type);
		db.saveDataBase();
	}

	/**
	 * Gets the nearest dropper to a block
	 * @param Block
	 * @return Dropper
	 */
	public Block getNearestDropper(Block block) {
		// A missing "maxdistance" reads as 0, which still searches a 2x2x2 cube.
		int size = getConfig().getInt("maxdistance");
		size++; //search one block further than the configured distance.
		World world = block.getWorld();
		Block dropper = null;
		// Offsets run from -size to size-1 on each axis; maxdistance 3 gives size 4, offsets -4..3
		// and 512 lookups.
		for(int x = 0; x < size*2; x++){
			for(int y = 0; y < size*2; y++){
				for(int z = 0; z < size*2; z++){
					double lx = block.getX()-size+x;
					double ly = block.getY()-size+y;
					double lz = block.getZ()-size+z;
					Block testb = new Location(world, lx, ly, lz).getBlock();
					if(isDropper(testb)){
						if(dropper == null){
							dropper = testb;
						}
						// Ties replace the current pick, so among equal distances the last one
						// scanned wins.
						if(!(testb.getLocation().distance(block.getLocation()) > dropper.getLocation().distance(block.getLocation()))){
							dropper = testb;
						}
					}
				}
			}
		}
		return dropper;
	}
	
	/**
	 * Get the cooldown of a dropper.
	 * But note if the dropper is -1 it won't set a cooldown for that matter.
	 * @param Dropper type
	 * @return time
	 */
	public Integer coolDown(String type){
		// A missing or zero per-type value falls back to the global "cooldown", so a type can't
		// set 0 itself; -1 means no cooldown.
		int cooldown = getConfig().getInt("types."+type+".cooldown");
		if(cooldown == 0){
			cooldown = getConfig().getInt("cooldown");
		}
		return cooldown;
	}

	/**
	 * Makes onlu way to reference locations blocks.
	 * 
	 * Will return a string using the user supplied location information.
	 * 
	 * @return String
	 */
	public String makeKey(Location loc) {
		String x = String.valueOf(loc.getBlockX());
		String y = String.valueOf(loc.getBlockY());
		String z = String.valueOf(loc.getBlockZ());
		String w = loc.getWorld().getName();
		// Coordinates and world name are joined with commas: (1, 23, 4) in "world" gives
		// "1,23,4,world".
		return String.format("%s,%s,%s,%s", x,y,z,w);
	}
	
	/**
	 * Get the dropper type of an dropper
	 * 
	 * @param block
	 * @return String
	 */
	public String getType(Block dropper) {
		String key = makeKey(dropper.getLocation());
		return db.getConfig().getString(key+".type");
	}

	/**
	 * Will drop the chosen item through the supplied dropper.
	 * 
	 * @param Block
	 * @param ItemStack
	 */
	public void drop(Block block, ItemStack drop) {
		Dropper dropper = (Dropper)block.getState();
		// drop() ejects a random slot, so the added item is the one dropped only while the
		// inventory holds nothing else; onInventory keeps hoppers from filling it.
		dropper.getInventory().addItem(drop);
		dropper.drop();
	}
	
	/**
	 * Parses the lines on a sign
	 * @return String
	 */
	public String parseLine(int lnum, Block block){
		// Template lines come from infosigns.line1 through line4.
		String line = getConfig().getString("infosigns.line"+lnum);
		line = line.replaceAll("\\$t", getType(block));
		String[] cost = getConfig().getString("types."+getType(block)+".cost").split(",");
		// $c becomes the amount then the material, and the underscore pass after it turns
		// GOLD_INGOT into GOLD INGOT.
		line = line.replaceAll("\\$c", cost[1]+" "+cost[0]);
		line = line.replaceAll("_", " ");
		return colorize(line);
	}

	/**
	 * Translates a string with colour codes into a string
	 * @return String
	 */
	public static String colorize(String s) {
	    if (s == null) {
	        return null;
	    }
	    // Only &0-&9 and lowercase &a-&f are converted: "&aHi" becomes "§aHi".
	    return s.replaceAll("&([0-9a-f])", "\u00A7$1");
	}
	
	/**
	 * Adds a sign to a dropper on when the user clicks
	 */
	public void makeSign(Block dropper, BlockFace placement) {
		Block signBlock = dropper.getRelative(placement);
		signBlock.setType(Material.WALL_SIGN);
		switch(placement){
		case NORTH:
			signBlock.setData((byte)2);
			break;
		case EAST:
			signBlock.setData((byte)5);
			break;
		case SOUTH:
			signBlock.setData((byte)3);
			break;
		case WEST:
			signBlock.setData((byte)4);
			break;
		default:
				break;
		}
		signBlock.getState().setData(new MaterialData(Material.WALL_SIGN));
		// The cast relies on the block having been turned into a wall sign above.
		Sign sign = (Sign) signBlock.getState();
		sign.setLine(0, parseLine(1, dropper));
		sign.setLine(1, parseLine(2, dropper));
		sign.setLine(2, parseLine(3, dropper));
		sign.setLine(3, parseLine(4, dropper));
		// Forced update writes the lines even though the block type was changed.
		sign.update(true);
	}

	/**
	 * Returns the chosen item by weight,
	 * Will get the "types."+type+".drops" list and build up the 
	 * array of items and their weights.
	 * @param type
	 * @return ItemStack
	 */
	public ItemStack luckydrop(String type){
		List<String> list = getConfig().getStringList("types."+type+".drops");
		int[] weight;
		Random gen = new Random();
		int range = 0;
		Material[] mats = new Material[list.size()];
		weight = new int[list.size()];
		for(int t = 0; t < list.size(); t++){
			String[] d = list.get(t).split(",");
			// Each entry is "MATERIAL,weight".
			weight[t] = Integer.parseInt(d[1]);
			mats[t] = Material.matchMaterial(d[0]);
			range = range + Integer.parseInt(d[1]);
		}
		
		// An empty drops list gives range 0, and nextInt throws for a bound of 0.
		int n = gen.nextInt(range);
		
		int i = 0;
		int sum = 0;
		// Weights 70 and 30 give range 100; n from 0-69 picks the first, 70-99 the second.
		for (int w : weight){
			sum += w; 
			if (sum > n){
				return new ItemStack(mats[i], 1);
			}
			i++;
		}
		return new ItemStack(mats[i], 1);
	}
	
	
	/**
	 * Event listener for registered droppers; it reads the outer plugin's db, config and
	 * cooldowns.
	 */
	public class LuckyDropper implements Listener{
		
		/**
		 * User clicks a button next to a dropper, if the
		 * dropper has enough of the right item in his hand
		 * will take it drop the luckydrop item.
		 * 
		 * NOTE: Will trow chech to see if a block is a dropper is two places
		 * 		 But that isn't because of some bug but for a little error checking.
		 * 
		 * @param PlayerInteractEvent
		 */
		@EventHandler
		public void onButton(PlayerInteractEvent e){
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
				Block button = e.getClickedBlock();
				if(button.getType() == Material.STONE_BUTTON || button.getType() == Material.WOOD_BUTTON){
					Block dropper = getNearestDropper(button);
					if(dropper == null){
						return;
					}
					// Re-checks that the nearest registered location is still a dropper block
					// before use.
					if(dropper.getType().equals(Material.DROPPER) && isDropper(dropper)){
						String type = getType(dropper);
						Player player = e.getPlayer();
						String pname = e.getPlayer().getName();
						// The key is player name plus type, so one cooldown covers every dropper
						// of that type for that player.
						String cooldowntype = pname+type;
						if(player.hasPermission("LuckyDropper."+type) || player.hasPermission("LuckyDropper.alltypes")){
							String[] costthing = getConfig().getString("types."+type+".cost").split(",");
							Material cost = Material.matchMaterial(costthing[0]);
							int costamount = Integer.parseInt(costthing[1]);
							// Payment is taken only when off cooldown, after the permission check.
							if(dropcool.isCold(cooldowntype)){
								if(player.getItemInHand().getType() == cost && player.getItemInHand().getAmount() > costamount){
									//Make sure that the player only pays the cost, if there are enough items.
									player.getItemInHand().setAmount(e.getPlayer().getItemInHand().getAmount()-costamount);
									ItemStack drop = luckydrop(type);
									int cd = coolDown(type);
									if(cd != -1){
										dropcool.startCoolDown(cooldowntype, cd);
									}
									drop(dropper, drop);
								}
								else if(player.getItemInHand().getType() == cost && player.getItemInHand().getAmount() == costamount){
									player.setItemInHand(null);
									ItemStack drop = luckydrop(type);
									int cd = coolDown(type);
									if(cd != -1){
										dropcool.startCoolDown(cooldowntype, cd);
									}
									drop(dropper, drop);
								}
								else {
									player.sendMessage("You don't have enough "+WordUtils.capitalizeFully(cost.name().replaceAll("_", " "))+"'s in your hand.");
								}
							}
							else {
								player.sendMessage(ChatColor.RED+"Sorry you must wait to use a "+type+" dropper again.");
							}
						}
						else{
							player.sendMessage(ChatColor.RED+"Sorry, you don't have permmision to use the "+type+" doppers.");
						}
					}
				}
			}
		}
		
		
		/**
		 * Stops users from opening lucky droppers; with the sign perm node and a sign in hand an info sign is made.
		 * @param PlayerInteractEvent
		 */
		@EventHandler
		public void onOpen(PlayerInteractEvent e){
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
				// Runs on the same event as onButton; any right-click on a registered dropper is
				// cancelled.
				if(isDropper(e.getClickedBlock())){
					if(e.getPlayer().getItemInHand().getType().equals(Material.SIGN) && e.getPlayer().hasPermission("LuckyDropper.sign")){
						makeSign(e.getClickedBlock(), e.getBlockFace());
						e.getPlayer().sendMessage("Creating info sign!");
						// Cancelling stops both the inventory opening and the sign being placed
						// normally.
						e.setCancelled(true);
					}
					else{
						e.setCancelled(true);
						e.getPlayer().sendMessage("That is a lucky dropper! You may not open it!");
					}
				}
			}
		}
		
		/**
		 * Check to see if it is a dropper being moved from (dropper or hopper) into where nothing should be able to go.
		 * If true, we cancel.
		 * @param InventoryMoveItemEvent
		 */
		@EventHandler
		public void onInventory(InventoryMoveItemEvent e){
			// Blocks any item transfer into a registered dropper.
			if(e.getDestination().getHolder() instanceof Dropper){
				Dropper dropper = (Dropper) e.getDestination().getHolder();
				if(isDropper(dropper.getBlock())){
					e.setCancelled(true);
				}
			}
		}
		
		
		
		/**
		 * Removes a lucky dropper from the database when it is broken.
		 * @param BlockBreakEvent
		 */
		@EventHandler 
		public void onblockbreak(BlockBreakEvent e){
			//Check to see if it is a dropper we are talking about!
			if(isDropper(e.getBlock())){
				// The event isn't cancelled, so the block still breaks after its entry is removed.
				removeDropper(e.getBlock());
				e.getPlayer().sendMessage("Deleting the lucky dropper.");
			}
		}
	}
}
