/*
 * Tests the PetRocks plug-in, whose pets are dropped items named after the pet. Setup keeps the
 * loaded plug-in for direct calls, and has steve, with the new, list and delete permissions, make
 * a STONE pet named rocky. Tests cover player and console commands, the pet database, help pages,
 * and velocities set by movepet and PetsFollow. They also cover pets leaving on disable or quit
 * and returning on enable, join or a world change.
 */
package io.github.belvaria;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class PetRocksTest {
	@TempDir
	File dir;
	Console c = new Console();
	PetRocks plugin;
	World world = c.server.getWorld("world");

	@BeforeEach
	void enable() throws Exception {
		plugin = (PetRocks) c.load(getClass().getClassLoader(), dir);
		c.run("join steve petrocks.new petrocks.new.others petrocks.list petrocks.delete", "steve /rock new STONE rocky");
	}

	List<String> said(String name) {
		return c.player(name).messages;
	}

	String last(List<String> messages) {
		return messages.get(messages.size() - 1);
	}

	List<String> names() {
		List<String> names = new java.util.ArrayList<String>();
		for (Item item : c.items())
			names.add(item.getItemStack().getItemMeta().getDisplayName());
		return names;
	}

	@Test
	void petsComeBackAHundredTicksAfterEnableAndGoOnDisable() throws Exception {
		// Disabling removes the pet item; a second Console then loads the same folder, so the pet
		// can only come from the saved database.
		c.server.getPluginManager().disablePlugins();
		assertTrue(c.items().isEmpty());
		Console again = new Console();
		again.run("join steve");
		again.load(getClass().getClassLoader(), dir);
		again.run("tick 99");
		assertTrue(again.items().isEmpty());
		again.run("tick");
		assertEquals(Material.STONE, again.items().get(0).getItemStack().getType());
	}

	@Test
	void helpPagesAndDefaultFiles() {
		assertTrue(new File(dir, "PetRocks/config.yml").exists());
		assertTrue(new File(dir, "PetRocks/help.yml").exists());
		c.run("/rock", "/rock ? 2", "/rock help 9");
		List<String> console = c.server.getConsoleSender().messages;
		assertTrue(console.contains("/rock new (material) (name) [player] - a new pet rock"));
		assertTrue(console.contains("/rock reload - reload the config and respawn the pets"));
		assertEquals("No such help page!", console.get(console.size() - 2));
	}

	@Test
	void newMakesANamedPetAndRefusesBadInput() {
		c.run("steve /rock new", "steve /rock new STONE", "steve /rock new STONE rocky", "steve /rock new NOTAMATERIAL x",
				"steve /rock new STONE x nobody", "join bob", "bob /rock new STONE x", "steve /rock new COBBLESTONE rocky bob");
		// Replies in order: no material, no name, a name steve already uses, an unknown material
		// and an unknown player; bob, without permission, is refused.
		assertEquals(asList("§cPlease specify Block ID!", "§cPlease name you're pet", "steve already has a pet named rocky",
				"Invalid Material!", "Not a valid Player!"), said("steve"));
		assertEquals(asList("You don't have permission."), said("bob"));
		// steve may give bob a pet also named rocky, since pets are kept per owner, here under
		// bob.rocky.
		assertEquals(asList("rocky", "rocky"), names());
		assertEquals("COBBLESTONE", plugin.db.getConfig().getString("bob.rocky.material"));
	}

	@Test
	void blacklistAndWhitelistLimitTheMaterials() {
		// Set straight into the live config without a reload. Lower-case dirt still matches the
		// blacklist, then the whitelist of STONE refuses cobblestone but lets stone through.
		plugin.getConfig().set("blacklist", asList("DIRT"));
		c.run("steve /rock new dirt a");
		plugin.getConfig().set("whitelist", asList("STONE"));
		c.run("steve /rock new COBBLESTONE b", "steve /rock new STONE c");
		assertEquals(asList("Material blacklisted!", "Material not whitelisted!"), said("steve"));
		assertEquals(asList("rocky", "c"), names());
	}

	@Test
	void consoleMakesAPetForTheNamedPlayer() {
		c.run("/rock new COBBLESTONE boulder steve", "/rock new COBBLESTONE boulder", "/rock new STONE x nobody", "/rock list nobody",
				"/rock delete rocky nobody");
		assertEquals("COBBLESTONE", plugin.db.getConfig().getString("steve.boulder.material"));
		assertEquals(asList("rocky", "boulder"), names());
		// Without a player name the console gets the /rock help line; the three unknown-player
		// lines come from new, list and delete.
		assertEquals(asList("/rock help", "Not a valid Player!", "Not a valid Player!", "Not a valid Player!"), c.server.getConsoleSender().messages);
	}

	@Test
	void deleteRemovesThePetAndAnUnknownNameRemovesNothing() {
		c.run("steve /rock new COBBLESTONE pebble", "steve /rock delete nosuch");
		// An unknown name is still reported as deleted while nothing is removed.
		assertEquals("You deleted nosuch.", last(said("steve")));
		assertEquals(asList("rocky", "pebble"), names());
		c.run("steve /rock delete rocky");
		assertEquals(asList("pebble"), names());
		assertNull(plugin.db.getConfig().get("steve.rocky"));
	}

	@Test
	void listShowsEachPetAndTheTotal() {
		// rocky lists as Rocky and COBBLESTONE as Cobblestone; bob owns none, so his total is 0.
		c.run("steve /rock new COBBLESTONE pebble", "steve /rock list", "join bob petrocks.list", "bob /rock list");
		assertEquals(asList("§6(¯`·._.·  steve's Pets  ·._.·´¯)", "", "§e• Rocky: Stone", "§e• Pebble: Cobblestone", "",
				"§6(¯`·._.·(¯`·._.·  2 Total  ·._.·´¯)·._.·´¯)"), said("steve"));
		assertEquals("§6(¯`·._.·(¯`·._.·  0 Total  ·._.·´¯)·._.·´¯)", last(said("bob")));
	}

	@Test
	void reloadRespawnsThePetsAndClearOnlyTells() {
		Item before = c.items().get(0);
		c.run("/rock reload", "/rock clear");
		// clear only prints two lines and removes nothing; reload replaces the item and stores the
		// new item's UUID.
		assertEquals(asList("§aPetRocks Reloaded!", "This feature has been removed.",
				"If you really want todo this please delete the 'petdatabase.yml' file in this plugins folder."), c.server.getConsoleSender().messages);
		assertEquals(1, c.items().size());
		assertFalse(c.items().contains(before));
		assertEquals(c.items().get(0).getUniqueId().toString(), plugin.db.getConfig().getString("steve.rocky.uuid"));
	}

	@Test
	void movepetKeepsCloseTeleportsFarAndPushesATenthOfTheGapBetween() {
		Item pet = c.items().get(0);
		c.run("block 2 63 0 STONE", "block 10 63 0 STONE");
		// With the pet near x 0, the target 2 64 0 is close enough for no push, while 10 68 0
		// gives x velocity 1.00, a tenth of the 10-block gap.
		plugin.movepet(pet, new Location(world, 2, 64, 0), null);
		assertEquals(0, pet.getVelocity().length(), 1e-9);
		plugin.movepet(pet, new Location(world, 10, 68, 0), null);
		assertEquals("1.00 0.10 0.00", pet.getVelocity().toString());
		// With fly on, only the vertical part changes, from 0.10 to 0.50.
		plugin.fly = true;
		plugin.movepet(pet, new Location(world, 10, 68, 0), null);
		assertEquals("1.00 0.50 0.00", pet.getVelocity().toString());
		plugin.fly = false;
		c.run("block 10 70 0 STONE");
		plugin.movepet(pet, new Location(world, 10, 64, 0), null);
		assertEquals("1.00 0.10 0.00", pet.getVelocity().toString());
		plugin.movepet(pet, new Location(world, 30, 64, 0), null);
		assertEquals(30, pet.getLocation().getBlockX());
	}

	@Test
	void followTaskMovesThePetTowardItsOwner() {
		// One tick runs the follow task after steve moves to x 10, giving the same push as a
		// direct movepet call.
		c.run("block 10 63 0 STONE", "tp steve world 10 64 0 EAST", "tick");
		assertEquals("1.00 0.10 0.00", c.items().get(0).getVelocity().toString());
	}

	@Test
	void quitRemovesThePetsJoinAndWorldChangeBringThemBack() {
		c.run("quit steve");
		assertTrue(c.items().isEmpty());
		c.run("join steve", "tp steve nether 0 64 0 NORTH");
		assertEquals(1, c.items().size());
		assertEquals("nether", c.items().get(0).getWorld().getName());
		// The delayed start and the one follow task of the pet now in the nether.
		assertEquals(2, c.server.getScheduler().getPendingTasks().size());
	}

	@Test
	void petsStayOutOfPortalsAndHoppersOtherItemsDoNot() {
		Item pet = c.items().get(0);
		Item other = world.dropItem(new Location(world, 0, 64, 0), new ItemStack(Material.STONE));
		// Both events are cancelled for the pet only; a plain stone item on the ground is left
		// alone.
		assertTrue(c.server.getPluginManager().callEvent(new EntityPortalEvent(pet)).isCancelled());
		assertTrue(c.server.getPluginManager().callEvent(new InventoryPickupItemEvent(pet)).isCancelled());
		assertFalse(c.server.getPluginManager().callEvent(new EntityPortalEvent(other)).isCancelled());
		assertFalse(c.server.getPluginManager().callEvent(new InventoryPickupItemEvent(other)).isCancelled());
	}

	@Test
	void petsFollowPushesTheCallersItemEveryTwoTicks() {
		Item item = world.dropItem(new Location(world, 10, 64, 0), new ItemStack(Material.STONE));
		// PetsFollow finds the item to push through the player's metadata under the key pet.
		c.player("steve").setMetadata("pet", new MetadataValue() {
			public Object value() {
				return item;
			}

			public Plugin getOwningPlugin() {
				return plugin;
			}
		});
		PetsFollow follow = new PetsFollow(c.player("steve"), "pet", plugin);
		c.run("tick");
		// Tick 1: the item is still at 10 when the task runs, and -1.00 is a tenth of the -10 gap,
		// which puts steve 10 blocks west.
		assertEquals("-1.00 0.10 0.00", item.getVelocity().toString());
		c.run("tick");
		// Tick 2: the item moves by its velocity to x 9, but the task does not run, so the
		// velocity is unchanged.
		assertEquals(9, item.getLocation().getX(), 1e-9);
		assertEquals("-1.00 0.10 0.00", item.getVelocity().toString());
		c.run("tick");
		// Tick 3: the item moves to 8 before the task runs, so the push is a tenth of the -8 gap.
		assertEquals("-0.80 0.08 0.00", item.getVelocity().toString());
		int tasks = c.server.getScheduler().getPendingTasks().size();
		follow.deletepet();
		// deletepet cancels the follow task, leaving one fewer pending task.
		assertEquals(tasks - 1, c.server.getScheduler().getPendingTasks().size());
	}
}
