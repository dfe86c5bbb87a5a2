/*
 * Drives the LuckyDrops plug-in with scripted Console lines. Each test loads it into a fresh
 * temporary folder with a dropper at 0 65 -3 and a stone button at 1 65 -3. It then checks
 * players' chat, the files under LuckyDrops, dropped items, hands and block states. Ticks advanced
 * between clicks test cooldowns, so the order of lines inside each run call matters.
 */
package io.github.belvaria;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Dropper;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class LuckyDropsTest {
	@TempDir
	File dir;
	Console c = new Console();

	@BeforeEach
	void enable() throws Exception {
		c.load(getClass().getClassLoader(), dir);
		c.run("block 0 65 -3 DROPPER");
		c.run("block 1 65 -3 STONE_BUTTON");
	}

	List<String> said(String name) {
		return c.player(name).messages;
	}

	String last(String name) {
		return said(name).get(said(name).size() - 1);
	}

	int hand(String name) {
		return c.player(name).getItemInHand().getAmount();
	}

	ItemStack[] inventory(int x) {
		// Every dropper here sits at y 65, z -3, so only x is passed; the cast throws if that
		// block holds no dropper.
		return ((Dropper) c.server.getWorld("world").getBlockAt(x, 65, -3).getState()).getInventory().getContents();
	}

	@Test
	void helpPagesComeFromTheJarsHelpFile() {
		assertTrue(new File(dir, "LuckyDrops/config.yml").exists());
		// Help page 9 does not exist; its refusal is expected second to last, followed by one line
		// this test does not check.
		c.run("join steve", "steve /luckydrops", "steve /luckydropper help 2", "steve /luckydropper ? 9");
		assertTrue(said("steve").contains("/luckydropper create (type) - make the dropper you look at lucky"));
		assertTrue(said("steve").contains("/luckydropper info (type) - its cost and drops"));
		assertEquals("No such help page!", said("steve").get(said("steve").size() - 2));
	}

	@Test
	void createRegistersTheLookedAtDropper() {
		// Facing SOUTH from 0 64 0 steve looks away from the dropper, then faces NORTH at it. His
		// replies answer in turn the look-away, the bad type, the create, and the gold create on a
		// dropper already registered.
		c.run("join bob", "bob /luckydropper create iron", "join steve LuckyDropper.create", "tp steve world 0 64 0 SOUTH",
				"steve /luckydropper create iron", "tp steve world 0 64 0 NORTH", "steve /luckydropper create nosuch",
				"steve /luckydropper create iron", "steve /luckydropper create gold");
		assertEquals(asList("You don't have permission!"), said("bob"));
		assertEquals(asList("Please look at a dropper!", "That isn't a valid dropper type.", "Created a lucky dropper.",
				"That dropper is already registered.", "Use /luckydrops set (type) to change the type."), said("steve"));
		YamlConfiguration db = YamlConfiguration.loadConfiguration(new File(dir, "LuckyDrops/DropperDataBase.yml"));
		// Entries are keyed x,y,z,world, and the type stays iron after the refused gold attempt.
		assertEquals("iron", db.getString("0,65,-3,world.type"));
		c.run("block 1 16 5 DROPPER", "block 11 6 5 DROPPER", "tp steve world 1 15 8 NORTH", "steve /luckydropper create iron",
				"tp steve world 11 5 8 NORTH", "steve /luckydropper create gold");
		assertEquals("Created a lucky dropper.", last("steve"));
	}

	@Test
	void setTypeReloadInfoAndDelete() throws Exception {
		c.run("join steve LuckyDropper.create LuckyDropper.delete LuckyDropper.type LuckyDropper.info LuckyDropper.reload",
				"steve /luckydropper set iron", "steve /luckydropper create iron", "steve /luckydropper set gold",
				"steve /luckydropper type");
		File file = new File(dir, "LuckyDrops/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set("types.coal.cost", "DIRT,8");
		config.save(file);
		// The last line names no player, so it runs as the console; the second delete finds
		// nothing registered.
		c.run("steve /luckydropper reload", "steve /luckydropper info coal", "steve /luckydropper delete", "steve /luckydropper delete", "/luckydropper type");
		assertEquals(asList("That dropper isn't registered", "Created a lucky dropper.", "changed dropper type to: gold",
				"This dropper is a: gold Type.", "-------    -------     -------", "Avilable dropper types are:",
				"coal, iron, gold, diamond, ", "emerald, ", "Reloaded the config.", "(--    Information    --)", "Name: Coal",
				"Cost: 8 Dirt", "Drops:", "Item  -  Chance to drop", "Coal - %80", "Iron Ingot - %20", "Removed dropper.",
				"That dropper isn't registered"), said("steve"));
		assertEquals(asList("Avilable dropper types are:", "coal, iron, gold, diamond, ", "emerald, "), c.server.getConsoleSender().messages);
		c.run("/luckydropper reload");
		// Index 3 because the console already holds the three type-list lines from the earlier
		// type command.
		assertEquals("Reloaded the config.", c.server.getConsoleSender().messages.get(3));
	}

	@Test
	void buttonTakesTheCostDropsAndStartsTheTypesOwnCooldown() {
		c.run("join steve LuckyDropper.create LuckyDropper.iron", "steve /luckydropper create iron", "hold steve IRON_INGOT 9",
				"click steve 1 65 -3 WEST");
		// Nine ingots minus the iron cost of 4 leaves 5.
		assertEquals(5, hand("steve"));
		assertEquals(1, c.items().size());
		Material drop = c.items().get(0).getItemStack().getType();
		assertTrue(drop == Material.IRON_INGOT || drop == Material.GOLD_INGOT);
		assertEquals(64, c.items().get(0).getLocation().getBlockY());
		// At 199 ticks after the first use the iron cooldown still refuses; one more tick makes
		// 200 and the next click pays again, 5 - 4 = 1.
		c.run("tick 199", "click steve 1 65 -3 WEST");
		assertEquals("§cSorry you must wait to use a iron dropper again.", last("steve"));
		c.run("tick", "click steve 1 65 -3 WEST");
		assertEquals(1, hand("steve"));
		c.run("tick 200", "click steve 1 65 -3 WEST");
		// One ingot is under the cost of 4, so nothing is taken and nothing drops: two items in
		// all.
		assertEquals("You don't have enough Iron Ingot's in your hand.", last("steve"));
		assertEquals(1, hand("steve"));
		assertEquals(2, c.items().size());
	}

	@Test
	void exactCostEmptiesTheHandAndMinusOneMeansNoCooldown() {
		c.run("join steve LuckyDropper.create LuckyDropper.alltypes", "steve /luckydropper create gold", "hold steve GOLD_INGOT 4",
				"click steve 1 65 -3 WEST");
		// Gold costs exactly the 4 held, which leaves AIR in hand rather than an empty stack; the
		// immediate second click drops too, so gold waits no ticks.
		assertEquals(Material.AIR, c.player("steve").getItemInHand().getType());
		c.run("hold steve GOLD_INGOT 4", "click steve 1 65 -3 WEST");
		assertEquals(2, c.items().size());
	}

	@Test
	void typeWithoutCooldownFallsBackToTheGlobalOne() {
		c.run("join steve LuckyDropper.create LuckyDropper.coal", "steve /luckydropper create coal", "hold steve DIRT 64",
				"click steve 1 65 -3 WEST", "tick 99", "click steve 1 65 -3 WEST");
		assertEquals("§cSorry you must wait to use a coal dropper again.", last("steve"));
		c.run("tick", "click steve 1 65 -3 WEST");
		// Two paid clicks took 32 of 64 dirt, so coal costs 16; the refusal at 99 ticks and
		// success at 100 give a 100-tick wait.
		assertEquals(32, hand("steve"));
	}

	@Test
	void buttonUsesTheNearestRegisteredDropperWithinMaxdistance() {
		c.run("block 3 65 -3 DROPPER", "join steve LuckyDropper.create LuckyDropper.gold", "steve /luckydropper create iron",
				"tp steve world 3 64 0 NORTH", "steve /luckydropper create gold", "block 2 65 -3 WOOD_BUTTON", "block 8 65 -3 STONE_BUTTON",
				"hold steve GOLD_INGOT 8", "click steve 2 65 -3 WEST", "click steve 8 65 -3 WEST", "click steve 1 65 -3 WEST");
		// Only the wood button paid, 8 - 4: at x 2 it is nearest the gold dropper at x 3, while
		// the button at x 8 lies out of reach.
		assertEquals(4, hand("steve"));
		assertEquals(3, c.items().get(0).getLocation().getBlockX());
		// The button at x 1 is nearest the iron dropper at x 0, which steve, holding only the gold
		// permission, may not use.
		assertEquals("§cSorry, you don't have permmision to use the iron doppers.", last("steve"));
	}

	@Test
	void clickedDropperStaysShutOrGetsAnInfoSign() {
		c.run("join steve LuckyDropper.create LuckyDropper.sign", "steve /luckydropper create iron", "click steve 0 65 -3 SOUTH");
		assertEquals("That is a lucky dropper! You may not open it!", last("steve"));
		c.run("hold steve SIGN 1", "click steve 0 65 -3 SOUTH");
		assertEquals("Creating info sign!", last("steve"));
		org.bukkit.block.Sign sign = (org.bukkit.block.Sign) c.server.getWorld("world").getBlockAt(0, 65, -2).getState();
		assertEquals(asList("§6[Lucky Dropper]", "§airon", "Cost:", "§b4 IRON INGOT"),
				asList(sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3)));
	}

	@Test
	void hoppersCannotFillItAndBreakingItUnregistersIt() {
		c.run("block 5 65 -3 DROPPER", "join steve LuckyDropper.create", "steve /luckydropper create iron", "hopper 0 65 -3 DIRT",
				"hopper 5 65 -3 DIRT");
		// Only the dropper at x 0 is registered, and only the unregistered one at x 5 takes the
		// hopper's dirt.
		assertNull(inventory(0)[0]);
		assertEquals(Material.DIRT, inventory(5)[0].getType());
		c.run("break steve 5 65 -3", "break steve 0 65 -3");
		assertEquals("Deleting the lucky dropper.", last("steve"));
		// Breaking the plain dropper at x 5 told steve nothing, so he heard only the create reply
		// and the delete notice.
		assertEquals(2, said("steve").size());
		assertTrue(YamlConfiguration.loadConfiguration(new File(dir, "LuckyDrops/DropperDataBase.yml")).getKeys(false).isEmpty());
	}
}
