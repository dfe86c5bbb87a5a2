// The stand-in server's console: loads plug-in jars and plays the server and its players, one line a verb.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

public class Console {
	public final Server server = new Server();
	final World world = server.getWorld("world");
	final PluginManager events = server.getPluginManager();

	/** java -jar stubs.jar PLUGIN.jar ...: data folders under plugins/, lines from standard input until stop. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		Console console = new Console();
		for (String jar : args)
			console.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Console.class.getClassLoader()), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				console.run(line.trim());
			} catch (RuntimeException e) {
				System.out.println("cannot do that: " + e);
			}
		}
		console.events.disablePlugins();
	}

	public JavaPlugin load(ClassLoader loader, File folder) throws Exception {
		JavaPlugin plugin = events.loadPlugin(loader, folder);
		events.enablePlugin(plugin);
		return plugin;
	}

	public Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null)
			throw new IllegalArgumentException("no player " + name + " online");
		return p;
	}

	Block block(String[] w, int at) {
		return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
	}

	Location location(String[] w, int at) {
		return block(w, at).getLocation();
	}

	/** Dropped items of every world, numbered from 1 as the items verb lists them. */
	public List<Item> items() {
		List<Item> items = new ArrayList<Item>();
		for (World w : server.getWorlds())
			for (Entity e : w.getEntities())
				if (e instanceof Item)
					items.add((Item) e);
		return items;
	}

	public void run(String... lines) {
		for (String line : lines)
			run(line);
	}

	public void run(String line) {
		String[] w = line.split(" +");
		switch (w[0]) {
		case "":
			return;
		case "join": {
			Player p = new Player(w[1], new Location(world, 0, 64, 0), Arrays.asList(w).subList(2, w.length));
			server.online.add(p);
			events.callEvent(new PlayerJoinEvent(p));
			return;
		}
		case "quit": {
			Player p = player(w[1]);
			events.callEvent(new PlayerQuitEvent(p));
			server.online.remove(p);
			p.remove();
			return;
		}
		case "tp": {
			Player p = player(w[1]);
			World from = p.getWorld();
			p.teleport(new Location(server.getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
			p.facing = BlockFace.valueOf(w[6]);
			if (from != p.getWorld())
				events.callEvent(new PlayerChangedWorldEvent(p));
			return;
		}
		case "hold":
			player(w[1]).setItemInHand(new ItemStack(Material.valueOf(w[2]), Integer.parseInt(w[3])));
			return;
		case "block":
			block(w, 1).setType(Material.valueOf(w[4]));
			return;
		case "look": {
			BlockState s = block(w, 1).getState();
			System.out.println(s.getType() + (s instanceof Sign ? " " + Arrays.asList(((Sign) s).getLine(0), ((Sign) s).getLine(1), ((Sign) s).getLine(2), ((Sign) s).getLine(3)) : "")
					+ (s instanceof InventoryHolder ? " " + Arrays.asList(((InventoryHolder) s).getInventory().getContents()) : ""));
			return;
		}
		case "click":
			events.callEvent(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_BLOCK, block(w, 2), BlockFace.valueOf(w[5])));
			return;
		case "break": {
			Block b = block(w, 2);
			// Only a break that no listener cancels clears the block, and it just turns to air:
			// nothing is dropped, where the server drops the block's items for a survival player.
			if (!events.callEvent(new BlockBreakEvent(b, player(w[1]))).isCancelled())
				b.setType(Material.AIR);
			return;
		}
		case "sign": {
			Block b = block(w, 2);
			b.setType(Material.WALL_SIGN);
			String[] lines = Arrays.copyOf((line.split(" +", 6)[5] + "|||").split("\\|", -1), 4);
			if (events.callEvent(new SignChangeEvent(b, player(w[1]), lines)).isCancelled())
				return;
			Sign sign = (Sign) b.getState();
			for (int i = 0; i < 4; i++)
				sign.setLine(i, lines[i]);
			sign.update(true);
			return;
		}
		case "grow": {
			Block b = block(w, 1);
			BlockState grown = b.getState();
			grown.setType(Material.valueOf(w[4]));
			if (!events.callEvent(new BlockGrowEvent(b, grown)).isCancelled())
				grown.update(true);
			return;
		}
		case "craft": {
			Player p = player(w[1]);
			for (Recipe r : server.recipes)
				if (r instanceof ShapelessRecipe && ((ShapelessRecipe) r).getIngredientList().equals(Collections.singletonList(Material.valueOf(w[2])))) {
					if (!events.callEvent(new CraftItemEvent(r, p)).isCancelled())
						p.setItemInHand(r.getResult());
					return;
				}
			System.out.println("no recipe of " + w[2]);
			return;
		}
		case "hopper": {
			BlockState s = block(w, 1).getState();
			if (!(s instanceof InventoryHolder)) {
				System.out.println("no inventory there");
				return;
			}
			Inventory inventory = ((InventoryHolder) s).getInventory();
			ItemStack item = new ItemStack(Material.valueOf(w[4]));
			boolean cancelled = events.callEvent(new InventoryMoveItemEvent(item, inventory)).isCancelled();
			if (!cancelled)
				inventory.addItem(item);
			System.out.println(cancelled ? "cancelled" : "moved");
			return;
		}
		case "select":
			((WorldEditPlugin) events.getPlugin("WorldEdit")).selections.put(w[1], new Selection(location(w, 2), location(w, 5)));
			return;
		case "items": {
			List<Item> items = items();
			for (int i = 0; i < items.size(); i++) {
				Item it = items.get(i);
				System.out.println((i + 1) + " " + it.getItemStack() + " at " + it.getLocation() + " velocity " + it.getVelocity() + " pickup delay " + it.getPickupDelay());
			}
			return;
		}
		case "portal":
			// This verb and pickup only report whether a listener cancelled the event; an item
			// that is not cancelled is neither sent through a portal nor taken into a hopper, as
			// the server would do.
			System.out.println(events.callEvent(new EntityPortalEvent(items().get(Integer.parseInt(w[1]) - 1))).isCancelled() ? "cancelled" : "not cancelled");
			return;
		case "pickup":
			System.out.println(events.callEvent(new InventoryPickupItemEvent(items().get(Integer.parseInt(w[1]) - 1))).isCancelled() ? "cancelled" : "not cancelled");
			return;
		case "tick":
			for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--)
				server.tick();
			return;
		default:
			if (w[0].startsWith("/"))
				server.dispatchCommand(server.getConsoleSender(), line.substring(1));
			else if (w.length > 1 && w[1].startsWith("/"))
				server.dispatchCommand(player(w[0]), line.substring(line.indexOf('/') + 1));
			else
				System.out.println("unknown verb: " + w[0]);
		}
	}
}
