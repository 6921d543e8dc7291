package com.mitavan;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** Starts the stand-in server in a game dir and ticks it on the test's thread. */
final class TestServer {
	private TestServer() {
	}

	static MinecraftServer start(Path gameDir) throws Exception {
		MinecraftServer server = new MinecraftServer(gameDir);
		server.startServer();
		return server;
	}

	static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer();
		}
	}
}
