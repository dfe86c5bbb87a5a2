// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

	final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public static ChatColor getByChar(String code) {
		for (ChatColor c : values())
			if (!code.isEmpty() && c.code == code.charAt(0))
				return c;
		return null;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
