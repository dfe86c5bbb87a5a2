// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
