/*
 * Runs the mitavan status command on a fresh server and checks its five lines; 61 ticks at 20 per
 * second give the 00:00:03 shown. A bare "mitavan" is refused as incomplete because that root node
 * carries no command of its own.
 */
package com.mitavan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatusCommandTest {
	@TempDir
	Path gameDir;

	@Test
	void startedServerHasLoadedTheModAndAnswersStatusFromItsTicks() throws Exception {
		MinecraftServer server = TestServer.start(gameDir);
		TestServer.tick(server, 61);

		assertEquals(List.of(
				"Hardcore Rebirth: ACTIVADO",
				"Estado: IDLE",
				"Reinicio en progreso: NO",
				"Intento actual: 1",
				"RUN #1 · Tiempo: 00:00:03"), server.runCommand("mitavan status"));
	}

	@Test
	void bareCommandIsRefusedAsIncomplete() throws Exception {
		MinecraftServer server = TestServer.start(gameDir);

		assertEquals(List.of("Incomplete command: mitavan"), server.runCommand("mitavan"));
	}
}
