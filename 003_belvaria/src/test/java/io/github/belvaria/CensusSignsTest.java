/*
 * Tests the CensusSigns plug-in through both its censussigns and censussign command names. Setup
 * gives alex censussigns.create and a 0 60 0 to 10 70 10 selection saved as the area spawn.
 * Helpers read the sign at a given x on y 64, z 20, and reread config.yml from disk on every call.
 * The tests cover area creation, census signs refreshed every 100 ticks, online signs for a named
 * player, unregistering on break and refusals without permission.
 */
package io.github.belvaria;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class CensusSignsTest {
	@TempDir
	File dir;
	Console c = new Console();

	@BeforeEach
	void enable() throws Exception {
		c.load(getClass().getClassLoader(), dir);
		c.run("join alex censussigns.create", "select alex 0 60 0 10 70 10", "alex /censussigns new spawn");
	}

	String line(int x, int i) {
		return ((Sign) c.server.getWorld("world").getBlockAt(x, 64, 20).getState()).getLine(i);
	}

	YamlConfiguration config() {
		return YamlConfiguration.loadConfiguration(new File(dir, "CensusSigns/config.yml"));
	}

	@Test
	void newSavesTheSelectionAsAnArea() {
		c.run("alex /censussign new", "join bob censussigns.create", "bob /censussign new other");
		assertEquals(asList("Please make a WorldEdit selection first."), c.player("bob").messages);
		assertEquals("10;70;10;0;60;0;world", config().getString("areabank.spawn"));
		assertEquals(asList("spawn"), config().getStringList("arealist"));
		// The unnamed new gives alex a hint and then the usage line.
		assertEquals(asList("§6you made a census area named: §bspawn", "Please specify a name for the area. /censussigns new [name]",
				"/censussign new [name]"), c.player("alex").messages);
	}

	@Test
	void censusSignCountsThePlayersInsideItsAreasWorld() {
		c.run("sign alex 18 64 20 [census]|nosuch||", "sign alex 19 64 20 [census]|spawn||", "block 19 64 20 AIR",
				"sign alex 20 64 20 [census]|spawn||", "join bob", "tp bob nether 5 64 5 NORTH", "tick");
		// With one counted player the word is Player, with two Players.
		assertEquals(asList("§6[Census]", "§61§b Player", "§bin area", "§6spawn"), asList(line(20, 0), line(20, 1), line(20, 2), line(20, 3)));
		c.run("tp bob world 10 60 10 NORTH", "tick 99");
		assertEquals("§61§b Player", line(20, 1));
		c.run("tick");
		assertEquals("§62§b Players", line(20, 1));
		// bob at x 11 is outside the area's x range of 0 to 10.
		c.run("tp bob world 11 64 5 NORTH", "tick 100");
		assertEquals("§61§b Player", line(20, 1));
	}

	@Test
	void onlineSignShowsWhetherItsPlayerIsOnline() {
		// The second line names the player; the status reads OFFLINE until bob joins and is
		// updated 100 ticks later.
		c.run("sign alex 21 64 20 [online]|bob|a|", "tick");
		assertEquals(asList("§abob", "§bis now", "§cOFFLINE"), asList(line(21, 0), line(21, 1), line(21, 2)));
		c.run("join bob", "tick 100");
		assertEquals("§aONLINE", line(21, 2));
	}

	@Test
	void breakingARegisteredSignsBlockUnregistersIt() {
		// Breaking 22 64 20, which holds no sign, changes nothing. Breaking the online sign
		// removes only its entry, keyed by player name and place, while the census entry under
		// Census stays.
		c.run("sign alex 21 64 20 [online]|bob|a|", "sign alex 20 64 20 [census]|spawn||", "break alex 22 64 20", "break alex 21 64 20");
		assertNull(config().get("signbank.bob,21,64,20,world"));
		assertNotNull(config().get("signbank.Census,20,64,20,world"));
	}

	@Test
	void withoutPermissionNothingIsMadeOrRegistered() {
		c.run("join bob", "select bob 0 60 0 1 61 1", "bob /censussign new other", "sign bob 20 64 20 [census]|spawn||");
		// No area is saved and no signbank section is even made.
		assertEquals(asList("You don't have Permission.", "/censussign new [name]"), c.player("bob").messages);
		assertNull(config().get("areabank.other"));
		assertNull(config().getConfigurationSection("signbank"));
		assertEquals("[census]", line(20, 0));
	}
}
