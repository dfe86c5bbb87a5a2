// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
	final UUID id = UUID.randomUUID();
	Location location;
	Vector velocity = new Vector(0, 0, 0);
	int ticksLived;

	/** The entity joins its location's world. */
	public Entity(Location location) {
		this.location = location.clone();
		getWorld().entities.add(this);
	}

	public UUID getUniqueId() {
		return id;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	/** A removed entity stays removed. */
	public boolean teleport(Location to) {
		if (!getWorld().entities.remove(this))
			return false;
		location = to.clone();
		getWorld().entities.add(this);
		return true;
	}

	public void remove() {
		getWorld().entities.remove(this);
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public int getTicksLived() {
		return ticksLived;
	}

	public void setTicksLived(int ticks) {
		ticksLived = ticks;
	}

	/** One server tick: older, and moved by the velocity. */
	public void tick() {
		ticksLived++;
		location.add(velocity);
	}
}
