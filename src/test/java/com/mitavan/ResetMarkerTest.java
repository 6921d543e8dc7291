/*
 * Covers the marker file that carries a reset across a stop and the next start. A stop with a
 * marker deletes the world folder. The following start reads the attempt and player, deletes the
 * marker and builds a new world. It then greets joining players with the run banner and boss bar
 * before returning to IDLE. Without a marker, or when level-name is not a folder inside the game
 * dir, the stop keeps both the world and the marker. A marker of another format, or with a
 * non-numeric attempt, changes nothing and is kept as written.
 */
package com.mitavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResetMarkerTest {
	@TempDir
	Path root;

	@Test
	void stopWithAMarkerDeletesTheWorldAndTheNextStartBeginsItsRun() throws Exception {
		MinecraftServer server = TestServer.start(root);
		ResetMarker.write(5, 99L, "Ana");
		server.stopServer();
		assertFalse(Files.exists(root.resolve("world")));

		MinecraftServer next = TestServer.start(root);
		assertEquals(ResetManager.State.STARTING_NEW_WORLD, ResetManager.getState());
		assertEquals(5, RebirthState.getAttemptNumber());
		assertEquals("Ana", ResetManager.getTriggeringPlayerName());
		assertFalse(ResetMarker.exists());
		assertTrue(Files.exists(root.resolve("world/level.dat")));

		ServerPlayer ana = TestServer.join(next, "Ana");
		TestServer.tick(next, 2);
		ServerPlayer bob = TestServer.join(next, "Bob");
		TestServer.tick(next, 19);
		List<String> banner = List.of("title times: 10/60/20", "subtitle: RUN #5", "title: 🌎 NUEVO MUNDO");
		// Ana joined two ticks before Bob, so one message precedes her banner; Bob's banner is his
		// first three messages.
		assertEquals(banner, ana.connection.sent.subList(1, 4));
		assertEquals(banner, bob.connection.sent.subList(0, 3));
		assertTrue(bob.connection.sent.contains("boss bar shown: RUN #5 · 00:00:00"));
		assertEquals(ResetManager.State.IDLE, ResetManager.getState());
	}

	@Test
	void stopKeepsTheWorldWithoutAMarkerOrWhenItIsNotAFolderInsideTheGameDir() throws Exception {
		Path gameDir = root.resolve("game");
		TestServer.start(gameDir).stopServer();
		assertTrue(Files.exists(gameDir.resolve("world/level.dat")));

		// "." is the game dir itself and "../outside" lies beside it, so neither counts as a
		// folder inside it.
		for (String levelName : List.of(".", "../outside")) {
			Files.writeString(gameDir.resolve("server.properties"), "level-name=" + levelName + "\n");
			MinecraftServer server = TestServer.start(gameDir);
			ResetMarker.write(2, 7L, "Ana");
			server.stopServer();
			assertTrue(Files.exists(gameDir.resolve(levelName).resolve("level.dat")));
			assertTrue(ResetMarker.exists());
			ResetMarker.delete();
		}
	}

	@Test
	void markerOfAnotherFormatOrWithAWrongNumberIsIgnoredAndKept() throws Exception {
		for (String marker : List.of("format=2\nnextAttempt=4\n", "format=1\nnextAttempt=cuatro\n")) {
			Files.createDirectories(root);
			Files.writeString(root.resolve(ResetMarker.FILE_NAME), marker);
			int attempt = RebirthState.getAttemptNumber();
			TestServer.start(root);
			assertEquals(ResetManager.State.IDLE, ResetManager.getState());
			assertEquals(attempt, RebirthState.getAttemptNumber());
			assertEquals(marker, Files.readString(root.resolve(ResetMarker.FILE_NAME)));
		}
	}
}
