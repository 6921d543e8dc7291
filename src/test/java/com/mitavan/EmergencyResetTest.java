/*
 * Checks the fallback when the world folder lies outside the game dir. After a death and the
 * countdown, the server stops instead of resetting in place. The world files survive, and a marker
 * holds attempt 2 and the dead player's name.
 */
package com.mitavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmergencyResetTest {
	@TempDir
	Path root;

	@Test
	void worldOutsideTheGameDirIsKeptAndTheServerHaltsWithAMarker() throws Exception {
		Path gameDir = root.resolve("game");
		Files.createDirectories(gameDir);
		// level-name=../outside puts the world at root/outside, beside the game dir.
		Files.writeString(gameDir.resolve("server.properties"), "level-name=../outside\nhardcore=true\n");
		MinecraftServer server = TestServer.start(gameDir);
		server.handleConsoleLine("join Ana");

		server.handleConsoleLine("die Ana");
		// Same tick budget as WorldResetTest, enough to carry the death past the countdown.
		TestServer.tick(server, 262);

		assertFalse(server.isRunning());
		assertTrue(Files.exists(root.resolve("outside/level.dat")));
		ResetMarker marker = ResetMarker.read();
		assertEquals(2, marker.nextAttempt);
		assertEquals("Ana", marker.player);
		assertEquals(ResetManager.State.IDLE, ResetManager.getState());
	}
}
