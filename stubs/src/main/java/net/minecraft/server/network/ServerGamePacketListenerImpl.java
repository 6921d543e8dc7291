// Stand-in of Minecraft's player connection: not the real game. It prints, and keeps, what the
// player is sent; a disconnect removes the player from the player list.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketSender {
	public ServerPlayer player;
	/** What this player was sent, line by line. */
	public final List<String> sent = new ArrayList<>();
	private boolean connected = true;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public void send(Packet packet) {
		print(packet.toString());
	}

	public void disconnect(Component reason) {
		if (connected) {
			print("disconnected: " + reason);
			connected = false;
			player.level().getServer().getPlayerList().remove(player);
		}
	}

	/** Prints a line the player receives; nothing reaches a closed connection. */
	public void print(String line) {
		if (connected) {
			sent.add(line);
			System.out.println("[" + player.getName().getString() + "] " + line);
		}
	}
}
