// Stand-in of Minecraft's title packet: not the real game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet {
	@Override
	public String toString() {
		return "title: " + text;
	}
}
