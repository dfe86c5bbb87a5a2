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
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dir, "CensusSigns/config.yml"));
		assertEquals("10;70;10;0;60;0", config.getString("areabank.spawn"));
		assertEquals(asList("spawn"), config.getStringList("arealist"));
		assertEquals(5, config.getInt("refreshtime"));
	}

	@Test
	void censusSignIsRegisteredAndCountsThePlayersStrictlyInside() {
		c.run("sign alex 20 64 20 [census]|spawn||", "tick");
		assertEquals(asList("[Census]", "0 Players", "in area", "spawn"), asList(line(0), line(1), line(2), line(3)));
		assertEquals("20;64;20;world;spawn", YamlConfiguration.loadConfiguration(new File(dir, "CensusSigns/config.yml")).getString("signbank.X20Y64Z20Wworld"));
		c.run("tp alex world 5 64 5 NORTH", "join bob", "tp bob world 0 64 5 NORTH", "tick 99");
		assertEquals("0 Players", line(1));
		c.run("tick");
		assertEquals("1 Players", line(1));
		c.run("tp bob world 9 69 9 NORTH", "tick 100");
		assertEquals("2 Players", line(1));
	}

	@Test
	void withoutPermissionASignStaysAsWritten() {
		c.run("join bob", "sign bob 20 64 20 [census]|spawn||", "tick");
		assertEquals(asList("[census]", "spawn"), asList(line(0), line(1)));
	}
}
