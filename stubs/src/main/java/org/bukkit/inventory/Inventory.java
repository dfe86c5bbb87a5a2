// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.inventory;

public class Inventory {
	final InventoryHolder holder;
	final ItemStack[] contents;

	public Inventory(InventoryHolder holder, int size) {
		this.holder = holder;
		contents = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	/** The slots themselves, null where empty. */
	public ItemStack[] getContents() {
		return contents;
	}

	/** Each stack joins the first similar slot, else the first empty one; without room it is left out. */
	public void addItem(ItemStack... stacks) {
		for (ItemStack s : stacks) {
			int i = 0;
			while (i < contents.length && contents[i] != null && !contents[i].isSimilar(s))
				i++;
			if (i == contents.length)
				continue;
			if (contents[i] == null)
				contents[i] = s.clone();
			else
				contents[i].setAmount(contents[i].getAmount() + s.getAmount());
		}
	}
}
