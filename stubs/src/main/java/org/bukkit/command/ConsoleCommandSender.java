// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** The console has every permission; its messages are printed and kept. */
public class ConsoleCommandSender implements CommandSender {
	public final List<String> messages = new ArrayList<String>();

	public String getName() {
		return "CONSOLE";
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[console] " + message);
	}
}
