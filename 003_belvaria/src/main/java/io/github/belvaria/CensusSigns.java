/*
 * Records rectangular areas from a player's WorldEdit selection and keeps placed signs showing
 * either a live player count for an area or whether a named player is online. Areas are written to
 * the config under "areabank", with their names appended to "arealist". Signs are written under
 * "signbank", keyed by a comma-separated tag that carries the sign's coordinates and world. A
 * repeating task started in onEnable passes every signbank key to updatesign, which rewrites the
 * sign from the current online players. Breaking a block deletes any signbank entry whose tag
 * coordinates match that block.
 */
package io.github.belvaria;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class CensusSigns extends JavaPlugin {

	/**
	 * Set in onEnable from the config and used as prefixes on sign lines and chat messages; they
	 * are null until onEnable has run.
	 */
	ChatColor pcolor;
	ChatColor scolor;

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(new MyListener(this), this);
		saveDefaultConfig();
		// ChatColor.valueOf needs the exact enum constant name, so a config value that matches no
		// constant throws IllegalArgumentException during enable.
		pcolor = ChatColor.valueOf(getConfig().getString("primarycolor"));
		scolor = ChatColor.valueOf(getConfig().getString("secondarycolor"));
		// The config gives seconds and the scheduler counts ticks at 20 per second, so a
		// refreshtime of 5 gives a 100-tick period.
		int delay = getConfig().getInt("refreshtime") * 20;
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				try {
					// getConfigurationSection returns null when "signbank" is absent, and the
					// catch below handles that; any NullPointerException thrown inside updatesign
					// also ends the rest of that pass.
					Set<String> signtagset = getConfig().getConfigurationSection("signbank").getKeys(true);
					String[] signtags = new String[signtagset.size()];
					signtagset.toArray(signtags);
					if (signtags.length > 0)
						for (int i = 0; i < signtags.length; i++) {
							updatesign(signtags[i]);
						}
				} catch (NullPointerException e) {
					// no signbank section yet, nothing to refresh
				}
			}
		}, 0L, delay);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (cmd.getName().equalsIgnoreCase("censussign")) {
			// Both "new" and a name are required, so "/censussign new" on its own falls through to
			// the usage message.
			if (args.length > 1 && args[0].equalsIgnoreCase("new")) {
				WorldEditPlugin worldEditPlugin = (WorldEditPlugin) Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");
				// The player is looked up by the sender's name, so the console gets null and is
				// refused here.
				Player player = this.getServer().getPlayer(sender.getName());
				if (player == null) {
					sender.sendMessage("Only a player can make an area.");
					return true;
				}
				// The selection is fetched before the permission check, but it is only used once
				// the sender holds censussigns.create.
				Selection selection = worldEditPlugin.getSelection(player);
				if (player.hasPermission("censussigns.create")) {
					if (selection == null) {
						player.sendMessage("Please make a WorldEdit selection first.");
						return true;
					}
					// Stored as "maxX;maxY;maxZ;minX;minY;minZ;world"; updatesign reads c[0..2] as the
					// maximum corner, c[3..5] as the minimum and the seventh field as the world.
					String selectionstring = String.format("%d;%d;%d;%d;%d;%d;%s", selection.getMaximumPoint().getBlockX(),
							selection.getMaximumPoint().getBlockY(), selection.getMaximumPoint().getBlockZ(), selection.getMinimumPoint()
									.getBlockX(), selection.getMinimumPoint().getBlockY(), selection.getMinimumPoint().getBlockZ(), selection.getWorld().getName());

					String areaname = args[1];

					getLogger().info("making an area...");
					player.sendMessage(pcolor + "you made a census area named: " + scolor + areaname);
					// The existing list is copied and the new name appended; nothing checks for
					// duplicates, so making the same name twice lists it twice and overwrites its
					// areabank bounds.
					List<String> confignames = getConfig().getStringList("arealist");
					List<String> anames = new ArrayList<String>(confignames.size() + 1);

					for (int i = 0; i < confignames.size(); i++) {
						anames.add(i, confignames.get(i));
					}
					anames.add(confignames.size(), areaname);
					getConfig().set("arealist", anames);
					getConfig().set("areabank." + areaname, selectionstring);
					saveConfig();
					return true;
				} else {
					player.sendMessage("You don't have Permission.");
					// Returning false makes Bukkit show the command's usage text as well.
					return false;
				}
			} else {
				sender.sendMessage("Please specify a name for the area. /censussigns new [name]");
				return false;
			}
		} else
			return false;
	}

	/**
	 * Handles sign creation and block breaks; it reads the outer plugin's config and colors
	 * directly and never uses the stored plugin field.
	 */
	public final class MyListener implements Listener {

		Plugin plugin;

		public MyListener(Plugin p) {
			this.plugin = p;

		}

		@EventHandler
		public void sign(SignChangeEvent event) {
			String areaname;
			String playername;
			String colorcode;
			String worldname;
			String tag = "error";

			Player player = event.getPlayer();
			if (event.getPlayer().hasPermission("censussigns.create")) {
				// On an "[online]" sign, the second line holds the player name and the third holds
				// a color code character.
				if (event.getLine(0).equalsIgnoreCase("[online]")) {
					areaname = "onlineplayer";
					playername = event.getLine(1);
					colorcode = event.getLine(2);
					ChatColor color = ChatColor.getByChar(colorcode);
					worldname = event.getBlock().getLocation().getWorld().getName();
					event.setLine(0, color + playername);
					event.setLine(1, scolor + getConfig().getString("online.line2"));
					event.setLine(2, pcolor + getConfig().getString("online.line3"));
					// The tag starts with the player name, which updatesign reads back as tag[0]
					// to decide ONLINE or OFFLINE.
					tag = String
							.format("%s,%d,%d,%d,%s", playername, event.getBlock().getLocation().getBlockX(), event.getBlock().getLocation().getBlockY(), event.getBlock().getLocation().getBlockZ(),
									event.getBlock().getLocation().getWorld().getName());

				} else if (event.getLine(0).equalsIgnoreCase("[census]")) {
					areaname = event.getLine(1);
					event.setLine(0, pcolor + getConfig().getString("census.line1"));
					event.setLine(1, scolor + getConfig().getString("census.line2"));
					event.setLine(2, scolor + getConfig().getString("census.line3"));
					event.setLine(3, pcolor + areaname);
					worldname = event.getBlock().getWorld().getName();

					getLogger().info("making a sign...");
					player.sendMessage(pcolor + "you made a census sign for area: " + scolor + areaname);
					// Census tags start with the literal "Census", and fields 1 to 4 hold the
					// block coordinates and world, the same layout that signbreak parses.
					tag = String.format("Census,%d,%d,%d,%s", event.getBlock().getLocation().getBlockX(), event.getBlock().getLocation().getBlockY(), event.getBlock().getLocation().getBlockZ(),
							event.getBlock().getLocation().getWorld().getName());
				} else
					return;
				// Stored as "x;y;z;world;area". For online signs the area is "onlineplayer", so a
				// "[census]" sign for an area named onlineplayer in any case is also refreshed as
				// an online sign.
				String signinfo = String.format("%d;%d;%d;%s;%s", event.getBlock().getLocation().getBlockX(), event.getBlock().getLocation().getBlockY(), event.getBlock().getLocation().getBlockZ(),
						worldname, areaname);

				// A later sign at the same block with the same tag replaces this entry instead of
				// adding a second one.
				getConfig().set("signbank." + tag, signinfo);
				saveConfig();
			}
		}

		@EventHandler
		public void signbreak(BlockBreakEvent event) {
			Location loc = event.getBlock().getLocation();
			// no signs registered yet
			if (getConfig().getConfigurationSection("signbank") == null)
				return;
			Set<String> signtagset = getConfig().getConfigurationSection("signbank").getKeys(true);
			String[] signtags = new String[signtagset.size()];
			signtagset.toArray(signtags);

			for (String tag : signtags) {
				String[] tagparts = tag.split(",");
				// The world is compared case-insensitively, and each coordinate is parsed from the
				// tag on every check.
				if (loc.getWorld().getName().equalsIgnoreCase(tagparts[4]) && loc.getBlockZ() == Integer.parseInt(tagparts[3])
						&& loc.getBlockY() == Integer.parseInt(tagparts[2]) && loc.getBlockX() == Integer.parseInt(tagparts[1])) {

					getConfig().set("signbank." + tag, null);
					saveConfig();
				}
			}

		}
	}

	/**
	 * Reads the sign's stored position and area, then redraws one sign: either the online status
	 * or the number of players inside the area's bounds.
	 */
	public void updatesign(String signtag) {
		Player[] players = this.getServer().getOnlinePlayers();
		String[] signinfo = getConfig().getString("signbank." + signtag).split(";");
		int x = Integer.parseInt(signinfo[0]);
		int y = Integer.parseInt(signinfo[1]);
		int z = Integer.parseInt(signinfo[2]);
		String worldname = signinfo[3];
		String areaname = signinfo[4];
		// Looked up before the branch; it stays unused for online signs.
		String sstring = getConfig().getString("areabank." + areaname);

		World world = this.getServer().getWorld(worldname);
		Location loc = new Location(world, x, y, z);

		// A sign whose block is no longer a sign is skipped.
		if (!(loc.getBlock().getState() instanceof Sign))
			return;
		Sign sign = (Sign) loc.getBlock().getState();

		// Player names are matched case-insensitively, and only the sign's third line is
		// rewritten.
		if (areaname.equalsIgnoreCase("onlineplayer")) {
			String[] tag = signtag.split(",");
			String playername = tag[0];
			for (Player player : players) {
				if (player.getName().equalsIgnoreCase(playername)) {
					sign.setLine(2, ChatColor.GREEN + "ONLINE");
					sign.update(true);
					return;
				}
			}
			sign.setLine(2, ChatColor.RED + "OFFLINE");
			sign.update(true);
			return;
		}
		// A sign whose area was never made is skipped.
		if (sstring == null)
			return;
		// Only the six coordinates are parsed to ints; an optional seventh field, the world, is
		// compared as a string in the loop below.
		String[] coords = sstring.split(";");
		int[] c = new int[6];

		for (int i = 0; i < c.length; i++) {
			c[i] = Integer.parseInt(coords[i]);
		}

		int count = 0;

		for (int i = 0; i < players.length; i++) {
			Player player = players[i];
			// The comparisons are inclusive, so players standing on the selection's boundary blocks
			// are counted; a selection spanning x 10 to 20 counts x 10 to 20. An area saved with its
			// world counts only players in that world.
			if (c[0] >= player.getLocation().getBlockX() && c[3] <= player.getLocation().getBlockX() && c[1] >= player.getLocation().getBlockY() && c[4] <= player.getLocation().getBlockY()
					&& c[2] >= player.getLocation().getBlockZ() && c[5] <= player.getLocation().getBlockZ() && (coords.length < 7 || coords[6].equals(player.getWorld().getName()))) {
				count += 1;
			}
		}

		// Only exactly one player takes the singular, so zero shows "0 Players".
		if (count == 1) {
			sign.setLine(1, "" + pcolor + count + scolor + " Player");
		} else {
			sign.setLine(1, "" + pcolor + count + scolor + " Players");
		}
		// Passing true forces the update onto the block.
		sign.update(true);

	}
}
