// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent {
	final Action action;
	final Block clicked;
	final BlockFace face;

	public PlayerInteractEvent(Player player, Action action, Block clicked, BlockFace face) {
		super(player);
		this.action = action;
		this.clicked = clicked;
		this.face = face;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clicked;
	}

	public BlockFace getBlockFace() {
		return face;
	}
}
