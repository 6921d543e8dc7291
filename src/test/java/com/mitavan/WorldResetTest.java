/*
 * Walks one full reset. A death starts a chat countdown from 10, then the saving and new-world
 * messages follow, and both players are kicked with the same reason. server.properties then holds
 * a new level-seed, and the world folder holds only the new world's base files. All three levels
 * run on the new seed, the server stays hardcore and the attempt number becomes 2. A player
 * joining the new run sees the RUN #2 banner and boss bar, and a death 20 ticks later starts a
 * fresh countdown.
 */
package com.mitavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavan.mixin.MinecraftServerAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldResetTest {
	private static final String REASON = "disconnected: 🌎 El mundo está siendo reiniciado. Reconéctate en unos segundos.";

	@TempDir
	Path gameDir;

	@Test
	void deathCountsDownDisconnectsResetsTheWorldAndStartsTheNextRun() throws Exception {
		MinecraftServer server = TestServer.start(gameDir);
		long oldSeed = server.getWorldGenSettings().options().seed();
		Path world = gameDir.resolve("world");
		// A region file with old content; the later file walk shows the reset removed it.
		Files.createDirectories(world.resolve("region"));
		Files.writeString(world.resolve("region/r.0.0.mca"), "old");
		ServerPlayer ana = TestServer.join(server, "Ana");
		ServerPlayer bob = TestServer.join(server, "Bob");

		server.handleConsoleLine("die Ana");
		TestServer.tick(server, 262);

		assertEquals(List.of("chat: ☠ Ana ha muerto.", "chat: 🌎 El mundo será reiniciado.", "chat: 10...", "chat: 9...",
				"chat: 8...", "chat: 7...", "chat: 6...", "chat: 5...", "chat: 4...", "chat: 3...", "chat: 2...", "chat: 1...",
				"chat: 💾 Guardando mundo...", "chat: 🌎 CREANDO NUEVO MUNDO..."),
				ana.connection.sent.stream().filter(line -> line.startsWith("chat: ")).toList());
		assertTrue(ana.connection.sent.containsAll(List.of("title: ☠", "subtitle: Ana ha muerto", "subtitle: REINICIANDO MUNDO")));
		assertEquals(REASON, ana.connection.sent.get(ana.connection.sent.size() - 1));
		assertEquals(REASON, bob.connection.sent.get(bob.connection.sent.size() - 1));

		Properties properties = new Properties();
		properties.load(Files.newBufferedReader(gameDir.resolve("server.properties")));
		// level-seed is read back as text, so the new seed must be written as a plain decimal
		// long.
		long newSeed = Long.parseLong(properties.getProperty("level-seed"));
		assertNotEquals(oldSeed, newSeed);
		try (Stream<Path> files = Files.walk(world)) {
			// Apart from session.lock, only level.dat, the generation settings and one seed.txt
			// per dimension may exist after the reset.
			assertEquals(Set.of("session.lock", "level.dat", "data/minecraft/world_gen_settings.dat",
					"dimensions/minecraft/overworld/seed.txt", "dimensions/minecraft/the_nether/seed.txt",
					"dimensions/minecraft/the_end/seed.txt"),
					files.filter(Files::isRegularFile).map(file -> world.relativize(file).toString()).collect(Collectors.toSet()));
		}
		var levels = ((MinecraftServerAccessor) server).getLevels();
		assertEquals(List.of(Level.OVERWORLD, Level.NETHER, Level.END), List.copyOf(levels.keySet()));
		assertEquals(List.of(newSeed, newSeed, newSeed), levels.values().stream().map(ServerLevel::getSeed).toList());
		// world_gen_settings.dat is gzip-compressed NBT whose Data compound keeps the seed as a
		// long tag.
		CompoundTag settings = (CompoundTag) NbtIo.readCompressed(world.resolve("data/minecraft/world_gen_settings.dat")).get("Data");
		assertEquals(newSeed, ((LongTag) settings.get("seed")).value());
		assertTrue(server.isHardcore());
		assertEquals(2, RebirthState.getAttemptNumber());

		TestServer.tick(server, 1);
		// Carl joins one tick after the reset and, on the next tick, has received exactly the
		// banner and the bar at 00:00:00.
		ServerPlayer carl = TestServer.join(server, "Carl");
		TestServer.tick(server, 1);
		assertEquals(List.of("title times: 10/60/20", "subtitle: RUN #2", "title: 🌎 NUEVO MUNDO", "boss bar shown: RUN #2 · 00:00:00"),
				carl.connection.sent);

		TestServer.tick(server, 18);
		// Twenty ticks into the new run, a death is handled again and the manager moves straight
		// to COUNTDOWN.
		server.handleConsoleLine("die Carl");
		assertEquals(ResetManager.State.COUNTDOWN, ResetManager.getState());
	}
}
