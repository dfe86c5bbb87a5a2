// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

/** Permissions are granted by name; messages are printed and kept. */
public class Player extends Entity implements CommandSender {
	final String name;
	final Set<String> permissions;
	public BlockFace facing = BlockFace.NORTH;
	ItemStack hand = new ItemStack(Material.AIR);
	final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();
	public final List<String> messages = new ArrayList<String>();

	public Player(String name, Location location, Collection<String> permissions) {
		super(location);
		this.name = name;
		this.permissions = new HashSet<String>(permissions);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public ItemStack getItemInHand() {
		return hand;
	}

	public void setItemInHand(ItemStack stack) {
		hand = stack == null ? new ItemStack(Material.AIR) : stack;
	}

	/** From the eye block along the facing, at most max blocks, ending with the first that is not AIR. */
	public List<Block> getLineOfSight(HashSet<Byte> transparent, int max) {
		// The transparent set is ignored and only AIR lets sight pass; Bukkit passes the listed
		// block ids, and AIR alone when the set is null.
		List<Block> sight = new ArrayList<Block>();
		Block b = getLocation().getBlock().getRelative(BlockFace.UP);
		while (sight.size() < max) {
			sight.add(b);
			if (b.getType() != Material.AIR)
				break;
			b = b.getRelative(facing);
		}
		return sight;
	}

	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> values = metadata.get(key);
		return values == null ? new ArrayList<MetadataValue>() : values;
	}

	/**
	 * Appends even a second value from the same plugin; Bukkit replaces that plugin's earlier
	 * value.
	 */
	public void setMetadata(String key, MetadataValue value) {
		if (!metadata.containsKey(key))
			metadata.put(key, new ArrayList<MetadataValue>());
		metadata.get(key).add(value);
	}
}
