// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Dropper extends BlockState implements InventoryHolder {
	public Dropper(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		if (block.inventory == null)
			block.inventory = new Inventory(this, 9);
		return block.inventory;
	}

	/** Takes one item out of a random filled slot and drops it next to the dropper, on the side its data byte faces. */
	public boolean drop() {
		ItemStack[] slots = getInventory().getContents();
		List<Integer> filled = new ArrayList<Integer>();
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null)
				filled.add(i);
		if (filled.isEmpty())
			return false;
		int i = filled.get(new Random().nextInt(filled.size()));
		ItemStack one = slots[i].clone();
		one.setAmount(1);
		slots[i].setAmount(slots[i].getAmount() - 1);
		if (slots[i].getAmount() == 0)
			slots[i] = null;
		Block out = block.getRelative(BlockFace.values()[(block.data & 7) % 6]);
		block.getWorld().dropItem(out.getLocation(), one);
		return true;
	}
}
