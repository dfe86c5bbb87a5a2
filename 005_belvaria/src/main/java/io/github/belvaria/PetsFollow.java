/*
 * Makes an item entity, read from a player's metadata, follow that player by resetting its
 * velocity every two ticks on the main server thread. The constructor reads the metadata once and
 * schedules the repeating task, keeping its id so deletepet can cancel it; the loop runs until
 * then.
 */
package io.github.belvaria;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

@SuppressWarnings("ALL")
public class PetsFollow {
    int task;
    Plugin plugin;

    public PetsFollow(Player player, String name, Plugin plugin) {
        Object petob = getMetadata(player,name, plugin);
        this.plugin = plugin;
        Server server = plugin.getServer();
        BukkitScheduler scheduler = server.getScheduler();

        //co 2 ticki przesuwa peta w strone gracza.
        task = scheduler.scheduleSyncRepeatingTask(plugin, new Runnable() {
            public void run() {
        Location playerloc = player.getLocation();
        movepet(petob, playerloc);
        }
        },0L,2L);

    }

    public void deletepet(){
        plugin.getServer().getScheduler().cancelTask(task);
    }

    //zwraca wartosc metadaty nalezaca do tego pluginu, a gdy jej brak - cala liste.
    public Object getMetadata(Player player, String name, Plugin plugin){
        List<MetadataValue> values = player.getMetadata(name);
        Object result = values;

        for (MetadataValue value : values) {

            // Owners are matched by plugin description name rather than object identity, and the
            // first match wins.
            if (value.getOwningPlugin().getDescription().getName().equals(plugin.getDescription().getName())) {
                result = value.value();
                break;
            }

        }

        return result;
    }

    public void movepet(Object petob, Location loc){
        Item pet = (Item) petob;

        // A delay below 5 is raised by 5, so the item keeps a small pickup delay while following.
        if(pet.getPickupDelay() < 5){
            pet.setPickupDelay(pet.getPickupDelay() + 5);
        }

        Location petloc = pet.getLocation();
        double px = petloc.getX();
        double py = petloc.getY();
        double pz = petloc.getZ();

        double hx = loc.getX();
        double hy = loc.getY();
        double hz = loc.getZ();

        double mx = hx-px;
        // The extra 1 aims one block above the player's feet.
        double my = hy-py+1;
        double mz = hz-pz;

        Vector distance = new Vector(mx,my,mz);

    // Within 2 blocks the item stays still; beyond 20 it jumps straight to the player.
    if(distance.length() < 2){
        return;
    }else if(distance.length() > 20){
        pet.teleport(loc);
        return;
    }

    // Velocity is a tenth of the offset, so an offset of length 10 gives a speed of 1.
    Vector move = distance.multiply(0.1);
    pet.setVelocity(move);

    }



}
