/*
 * Tests the CakeFarm plug-in. Setup has ann, holding cake.craft, craft CAKE, which leaves eight
 * Cake Seeds in her hand. Seeds used on a block record a stem one block up in plants.yml, keyed
 * world,x,y,z. A block grown beside that stem becomes a cake block two ticks later, and breaking
 * the stem drops the record unless the break is cancelled.
 */
package io.github.belvaria;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class MainTest {
	@TempDir
	File dir;
	Console c = new Console();

	@BeforeEach
	void enable() throws Exception {
		c.load(getClass().getClassLoader(), dir);
		c.run("join ann cake.craft", "craft ann CAKE");
	}

	Set<String> plants() {
		return YamlConfiguration.loadConfiguration(new File(dir, "CakeFarm/plants.yml")).getKeys(false);
	}

	Material at(int x, int y, int z) {
		return c.server.getWorld("world").getBlockAt(x, y, z).getType();
	}

	@Test
	void craftingCakeSeedsNeedsPermission() {
		ItemStack seeds = c.player("ann").getItemInHand();
		assertEquals(8, seeds.getAmount());
		assertEquals("Cake Seeds", seeds.getItemMeta().getDisplayName());
		assertEquals(asList("Farm like pumkins."), seeds.getItemMeta().getLore());
		c.run("join steve", "craft steve CAKE");
		// steve lacks cake.craft, so he gets no seeds and a red refusal.
		assertEquals(Material.AIR, c.player("steve").getItemInHand().getType());
		assertEquals(asList("§cYou don't have permission"), c.player("steve").messages);
	}

	@Test
	void onlyCakeSeedsPlantAStemAboveTheClickedBlock() {
		c.run("click ann 3 63 3 UP", "join steve", "hold steve PUMPKIN_SEEDS 8", "click steve 7 63 7 UP");
		// Pumpkin seeds at 7 63 7 plant nothing, so only ann's stem at 3 64 3, above the clicked 3
		// 63 3, is recorded.
		assertEquals(asList("world,3,64,3"), asList(plants().toArray()));
	}

	@Test
	void aBlockGrownBesideAStemTurnsToCakeTwoTicksLater() {
		c.run("click ann 3 63 3 UP", "grow 4 64 3 PUMPKIN", "grow 2 64 3 PUMPKIN", "grow 3 64 4 PUMPKIN", "grow 3 64 2 PUMPKIN",
				"grow 9 64 9 PUMPKIN", "tick");
		// After one tick the neighbours are still pumpkins.
		assertEquals(Material.PUMPKIN, at(4, 64, 3));
		c.run("tick");
		for (int[] p : new int[][] { { 4, 3 }, { 2, 3 }, { 3, 4 }, { 3, 2 } })
			assertEquals(Material.CAKE_BLOCK, at(p[0], 64, p[1]));
		// 9 64 9 is not beside the stem, so it stays a pumpkin.
		assertEquals(Material.PUMPKIN, at(9, 64, 9));
	}

	@Test
	void breakingAStemForgetsItUnlessTheBreakIsCancelled() {
		c.run("click ann 3 63 3 UP");
		Main main = (Main) c.server.getPluginManager().getPlugin("CakeFarm");
		BlockBreakEvent cancelled = new BlockBreakEvent(c.server.getWorld("world").getBlockAt(3, 64, 3), c.player("ann"));
		cancelled.setCancelled(true);
		// Calls the break handler directly with an event that is already cancelled, and the entry
		// must survive it.
		main.new listener().distroy(cancelled);
		assertFalse(plants().isEmpty());
		c.run("break ann 3 64 3");
		assertTrue(plants().isEmpty());
	}
}
