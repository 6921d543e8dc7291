/*
 * Covers the startup check on hardcore. A dedicated server on a non-hardcore world keeps running
 * non-hardcore, but server.properties is rewritten to hardcore=true with every other line, comment
 * included, in place, so the next new world starts hardcore. A hardcore world, or a singleplayer
 * server, leaves the file byte for byte.
 */
package com.mitavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HardcoreCheckTest {
	@TempDir
	Path gameDir;

	private Path properties() {
		return gameDir.resolve("server.properties");
	}

	@Test
	void nonHardcoreDedicatedServerGetsHardcoreForItsNextNewWorld() throws Exception {
		Files.writeString(properties(), "#Minecraft server properties\nmotd=Hola\nlevel-name=world\nhardcore=false\n");
		MinecraftServer server = TestServer.start(gameDir);

		assertFalse(server.isHardcore());
		assertEquals(List.of("#Minecraft server properties", "motd=Hola", "level-name=world", "hardcore=true"),
				Files.readAllLines(properties()));

		server.stopServer();
		// Renaming the level makes the next start create a fresh world, which then reads
		// hardcore=true.
		Files.writeString(properties(), Files.readString(properties()).replace("level-name=world", "level-name=world2"));
		assertTrue(TestServer.start(gameDir).isHardcore());
	}

	@Test
	void hardcoreWorldAndLocalServerLeaveThePropertiesAsTheyWere() throws Exception {
		Files.writeString(properties(), "level-name=hard\nhardcore=true\n");
		assertTrue(TestServer.start(gameDir).isHardcore());
		assertEquals("level-name=hard\nhardcore=true\n", Files.readString(properties()));

		Files.writeString(properties(), "level-name=local\nhardcore=false\n");
		// Overriding isSingleplayer turns this into a local server, which the check leaves alone.
		MinecraftServer local = new MinecraftServer(gameDir) {
			@Override
			public boolean isSingleplayer() {
				return true;
			}
		};
		local.startServer();
		assertFalse(local.isHardcore());
		assertEquals("level-name=local\nhardcore=false\n", Files.readString(properties()));
	}

	@Test
	void missingPropertiesFileIsReportedAndNotCreated() throws Exception {
		TestServer.start(gameDir);
		Files.delete(properties());

		// readAllLines fails on the missing file, so setProperty logs and returns false before
		// Files.write could create it.
		assertFalse(ServerPropertiesFile.setProperty("hardcore", "true"));
		assertFalse(Files.exists(properties()));
	}
}
