// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/** Tasks run as the server's ticks are advanced; a delay of 0 means the next tick. */
public class BukkitScheduler {
	final List<Task> tasks = new ArrayList<Task>();
	long now;
	int lastId;

	class Task implements BukkitTask {
		final int id = ++lastId;
		final Runnable run;
		final long period;
		long due;

		Task(Runnable run, long delay, long period) {
			this.run = run;
			this.period = period;
			due = now + Math.max(1, delay);
		}

		public int getTaskId() {
			return id;
		}
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return runTaskLater(plugin, task, delay).getTaskId();
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		Task t = new Task(task, delay, -1);
		tasks.add(t);
		return t;
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		Task t = new Task(task, delay, Math.max(1, period));
		tasks.add(t);
		return t.id;
	}

	public void cancelTask(int id) {
		tasks.removeIf(t -> t.id == id);
	}

	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<BukkitTask>(tasks);
	}

	public void cancelAllTasks() {
		tasks.clear();
	}

	/** A task that throws is logged and the server goes on. */
	public void tick() {
		now++;
		for (Task t : new ArrayList<Task>(tasks)) {
			if (t.due > now || !tasks.contains(t))
				continue;
			if (t.period < 0)
				tasks.remove(t);
			else
				t.due = now + t.period;
			try {
				t.run.run();
			} catch (Throwable e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Task #" + t.id + " threw an exception", e);
			}
		}
	}
}
