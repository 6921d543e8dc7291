// Stand-in of Minecraft's dedicated server main: not the real game. Standard input is the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(Path.of(args[0]).toAbsolutePath());
		Thread console = new Thread(() -> {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					server.console(line);
				}
			} catch (IOException e) {
				// The console is closed; the server keeps running.
			}
		}, "Server console handler");
		console.setDaemon(true);
		console.start();
		server.runServer();
	}
}
