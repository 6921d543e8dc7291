/*
 * Follows the run boss bar. It is shown at 00:00:00 on join and updated to 00:00:01 after 20
 * ticks. It is hidden for a player who leaves, and hidden for Ana once her death starts the reset,
 * after which status reports the timer at 00:00:00.
 */
package com.mitavan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunTimerTest {
	@TempDir
	Path gameDir;

	private static List<String> bossBar(ServerPlayer player) {
		return player.connection.sent.stream().filter(line -> line.startsWith("boss bar")).toList();
	}

	@Test
	void bossBarFollowsTheRunItsPlayersAndADeath() throws Exception {
		MinecraftServer server = TestServer.start(gameDir);
		ServerPlayer ana = TestServer.join(server, "Ana");
		ServerPlayer bob = TestServer.join(server, "Bob");
		TestServer.tick(server, 20);

		assertEquals(List.of("boss bar shown: RUN #1 · 00:00:00", "boss bar: RUN #1 · 00:00:01"), bossBar(ana));

		server.handleConsoleLine("leave Bob");
		TestServer.tick(server, 1);
		assertEquals(List.of("boss bar shown: RUN #1 · 00:00:00", "boss bar: RUN #1 · 00:00:01", "boss bar hidden"), bossBar(bob));

		server.handleConsoleLine("die Ana");
		TestServer.tick(server, 40);
		assertEquals(List.of("boss bar shown: RUN #1 · 00:00:00", "boss bar: RUN #1 · 00:00:01", "boss bar hidden"), bossBar(ana));
		// Index 4 is the fifth status line, the run and time line listed in StatusCommandTest.
		assertEquals("RUN #1 · Tiempo: 00:00:00", server.runCommand("mitavan status").get(4));
	}
}
