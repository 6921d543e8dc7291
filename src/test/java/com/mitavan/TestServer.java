package com.mitavan;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Starts the stand-in server in a game dir and ticks it on the test's thread. */
final class TestServer {
	private TestServer() {
	}

	static MinecraftServer start(Path gameDir) throws Exception {
		MinecraftServer server = new MinecraftServer(gameDir);
		server.startServer();
		return server;
	}

	/** The console's {@code join NAME}; the player, or null when the join was refused. */
	static ServerPlayer join(MinecraftServer server, String name) {
		server.handleConsoleLine("join " + name);
		return server.getPlayerList().getPlayerByName(name);
	}

	static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer();
		}
	}
}
