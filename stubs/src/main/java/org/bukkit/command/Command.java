// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	final String name, usage;
	final JavaPlugin owner;

	public Command(String name, String usage, JavaPlugin owner) {
		this.name = name;
		this.usage = usage;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	/** Runs the owner's onCommand; when it returns false the sender gets the usage. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean done = owner.onCommand(sender, this, label, args);
		if (!done && usage != null)
			sender.sendMessage(usage.replace("<command>", label));
		return done;
	}
}
