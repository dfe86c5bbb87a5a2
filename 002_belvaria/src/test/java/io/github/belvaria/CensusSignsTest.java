/*
 * Tests the CensusSigns plug-in. Setup gives alex censussigns.create and a selection from 0 60 0
 * to 10 70 10, which /cs new saves as the area spawn; the line helper reads the sign at 20 64 20.
 * Areas are stored as max corner;min corner;world and signs as x;y;z;world;area.
 */
package io.github.belvaria;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
		c.run("join alex censussigns.create", "select alex 0 60 0 10 70 10", "alex /cs new spawn");
	}

	String line(int i) {
		return ((Sign) c.server.getWorld("world").getBlockAt(20, 64, 20).getState()).getLine(i);
	}

	@Test
	void newSavesTheSelectionAsAnArea() {
		// A new without a name gives alex no reply, and bob, with no selection, is refused.
		c.run("alex /cs new", "join bob censussigns.create", "bob /cs new other");
		assertEquals(asList("you made a census area named: spawn"), c.player("alex").messages);
		assertEquals(asList("Please make a WorldEdit selection first."), c.player("bob").messages);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dir, "CensusSigns/config.yml"));
		assertEquals("10;70;10;0;60;0;world", config.getString("areabank.spawn"));
		assertEquals(asList("spawn"), config.getStringList("arealist"));
		assertEquals(5, config.getInt("refreshtime"));
	}

	@Test
	void censusSignIsRegisteredAndCountsThePlayersInsideItsAreasWorld() {
		// Only the sign at 20 64 20 should count: the one at 18 names no area and the one at 19 is
		// removed.
		c.run("sign alex 18 64 20 [census]|nosuch||", "sign alex 19 64 20 [census]|spawn||", "block 19 64 20 AIR",
				"sign alex 20 64 20 [census]|spawn||", "join bob", "tp bob nether 5 64 5 NORTH", "tick");
		assertEquals(asList("[Census]", "1 Players", "in area", "spawn"), asList(line(0), line(1), line(2), line(3)));
		assertEquals("20;64;20;world;spawn", YamlConfiguration.loadConfiguration(new File(dir, "CensusSigns/config.yml")).getString("signbank.X20Y64Z20Wworld"));
		// At 99 ticks the sign still shows the old count; the refresh at 100 picks bob up.
		c.run("tp bob world 10 60 10 NORTH", "tick 99");
		assertEquals("1 Players", line(1));
		c.run("tick");
		assertEquals("2 Players", line(1));
		// x 11 is past the area's maximum x of 10, so bob is not counted.
		c.run("tp bob world 11 64 5 NORTH", "tick 100");
		assertEquals("1 Players", line(1));
	}

	@Test
	void withoutPermissionASignStaysAsWritten() {
		// Without censussigns.create the sign keeps its lines as typed.
		c.run("join bob", "sign bob 20 64 20 [census]|spawn||", "tick");
		assertEquals(asList("[census]", "spawn"), asList(line(0), line(1)));
	}
}
