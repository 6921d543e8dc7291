// Stand-in of Minecraft's CommandSourceStack: not the real game. The console's source: what a
// command answers is kept in its output.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
	private final MinecraftServer server;
	public final List<String> output = new ArrayList<>();

	public CommandSourceStack(MinecraftServer server) {
		this.server = server;
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		output.add(message.get().getString());
	}

	public MinecraftServer getServer() {
		return server;
	}
}
