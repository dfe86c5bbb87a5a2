package io.github.belvaria;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class CensusSigns extends JavaPlugin{
	public void onEnable(){
		//start a listener
		getServer().getPluginManager().registerEvents(new MyListener(this), this);
		
		//get the config.yml all set up
		this.saveDefaultConfig();
		
		//the plugins refresh timer
		int delay = getConfig().getInt("refreshtime");
		// Bukkit runs 20 ticks per second, so refreshtime is in seconds. A value of 5 gives 100
		// ticks between refreshes.
		delay = 20 * delay;
		
		//start up the refresher
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			
			public void run(){
				
				// A missing signbank section throws here and ends this run; updatesign skips a sign
				// whose area or block is gone.
				try{
				//grab all the sign tags
				Set<String> signtagset = getConfig().getConfigurationSection("signbank").getKeys(true);
				String[] signtags = new String[signtagset.size()];
				signtagset.toArray(signtags);
					//grab all the data in the sign tag
					if(signtags.length > 0){
				    for(int i=0;i <signtags.length; i++){
				    updatesign(signtags[i]);
				}}} 
				//thats catches the error if we have no custom signs in the config
				catch(NullPointerException e){
					return;
				}
			}},0L, delay);
		//end of the chunck that updated the signs
		
		
	}
	
	//set up the commands 
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if (cmd.getName().equalsIgnoreCase("censussign") || cmd.getName().equalsIgnoreCase("cs")){
			
			
			//the new command to make areas
			if (args.length > 1 && args[0].equalsIgnoreCase("new")){
				WorldEditPlugin worldEditPlugin = (WorldEditPlugin) Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");
				Player player = this.getServer().getPlayer(sender.getName());
				if(player == null){
					sender.sendMessage("Only a player can make an area.");
					return true;
				}
				Selection selection = worldEditPlugin.getSelection(player);
				
                if(player.hasPermission("censussigns.create"))
					{
						if(selection == null){
							player.sendMessage("Please make a WorldEdit selection first.");
							return true;
						}
					    //turn the location information into a single useful string, with the world last
						String selectionstring = String.format("%d;%d;%d;%d;%d;%d;%s", 
								selection.getMaximumPoint().getBlockX(),
								selection.getMaximumPoint().getBlockY(),
								selection.getMaximumPoint().getBlockZ(),
								selection.getMinimumPoint().getBlockX(),
								selection.getMinimumPoint().getBlockY(),
								selection.getMinimumPoint().getBlockZ(),
								selection.getWorld().getName());
						
						// Needs a second argument for the area name.
						String areaname = args[1];
						this.getLogger().info("making an area...");
						player.sendMessage("you made a census area named: " + areaname);
						
					    List<String> confignames = this.getConfig().getStringList("arealist");
					    List<String> anames = new ArrayList<String>(confignames.size() + 1);
					    for(int i = 0;i <confignames.size(); i++){
					    	anames.add(i,confignames.get(i));
					    }
					    // Appends without checking for duplicates, while the areabank entry with
					    // the same name is overwritten.
					    anames.add(confignames.size(), areaname);
					    this.getConfig().set("arealist", anames);
					    this.getConfig().set("areabank." + areaname, selectionstring);
						this.saveConfig();
				}
				
			}
			// Any censussign command counts as handled, so Bukkit never prints the usage text.
			return true;
		}
		return false;
	}
	
	
	
	
	//here our listener when people make signs
	
	public final class MyListener implements Listener {
		Plugin plugin;
	  public MyListener (Plugin p) {
		  this.plugin = p;
	  }
	  
	  @EventHandler
	  public void sign(SignChangeEvent event){
		  Player player = event.getPlayer();
		  if ((event.getPlayer().hasPermission("censussigns.create")) && (event.getLine(0).equalsIgnoreCase("[census]"))){
				String areaname = event.getLine(1);
				event.setLine(0, getConfig().getString("sign.line1"));
				event.setLine(1, getConfig().getString("sign.line2"));
				event.setLine(2, getConfig().getString("sign.line3"));
				// Area name moves to the last line because lines 0 to 2 now hold the configured
				// text.
				event.setLine(3, areaname);
				getLogger().info("making a sign...");
				player.sendMessage("you made a census sign for area: " + areaname);
			
					//create a sign.tag that is sign location + sign world+ area associated with that sign.
				String signinfo = String.format("%d;%d;%d;%s;%s",
						event.getBlock().getLocation().getBlockX(),
						event.getBlock().getLocation().getBlockY(),
						event.getBlock().getLocation().getBlockZ(),
						event.getBlock().getWorld().getName(),
						areaname);
				//turn all that info into a single string, and then save it in the config, along with the area name
			
				String tag = String.format("X%dY%dZ%dW%s",
						event.getBlock().getLocation().getBlockX(),
						event.getBlock().getLocation().getBlockY(),
						event.getBlock().getLocation().getBlockZ(),
						event.getBlock().getLocation().getWorld().getName());
			
			// The key comes from block position and world, so a new sign on the same block
			// replaces the old entry.
			getConfig().set("signbank." + tag, signinfo);
			saveConfig();
			}
			
	 }
	}
	
	//the method call to update a sign
	public void updatesign(String signtag){
		//grab all the online players
		Player[] players = this.getServer().getOnlinePlayers();
		//grab the sign location data from the config
		String[] signinfo = getConfig().getString("signbank." + signtag).split(";");
		int x = Integer.parseInt(signinfo[0]);
		int y = Integer.parseInt(signinfo[1]);
		int z = Integer.parseInt(signinfo[2]);
		
		String worldname = signinfo[3];
		String areaname = signinfo[4];
		//get the area data from the config
		
        String sstring = getConfig().getString("areabank." + areaname);
        World world = getServer().getWorld(worldname);
        
        Location loc = new Location(world,x,y,z);
        if (sstring == null || !(loc.getBlock().getState() instanceof Sign)) return;

        String [] coords = sstring.split(";");
        int [] c = new int[6];
        for (int i=0; i <c.length; i++){
        	c[i]=Integer.parseInt(coords[i]);
        
       }
        //then for all the online players we see how many are in the area.
        int count = 0;
        for (int i=0; i<players.length; i++){
        	Player player = players[i];
        // Inclusive comparisons, with c holding max X,Y,Z then min X,Y,Z as stored by the new
        // command, so players on a boundary block are counted. With max X 10 and min X 0, X 0 to 10
        // counts. An area saved with its world counts only players in that world.
        if (c[0]>=player.getLocation().getBlockX() && c[3]<=player.getLocation().getBlockX() && (coords.length < 7 || coords[6].equals(player.getWorld().getName()))){
        	if (c[1]>=player.getLocation().getBlockY() && c[4]<=player.getLocation().getBlockY()){
        		if (c[2]>=player.getLocation().getBlockZ() && c[5]<=player.getLocation().getBlockZ()){ 
        			count = count + 1;
        		}
        	}
        }
        }
        // The block at the stored spot was checked above to still be a sign.
        Sign sign = (Sign) loc.getBlock().getState();
        // Only line 1 is rewritten. Line 3 keeps the area name from when the sign was made.
        sign.setLine(1, "" + count + " Players");
        sign.update(true);
	}
}
