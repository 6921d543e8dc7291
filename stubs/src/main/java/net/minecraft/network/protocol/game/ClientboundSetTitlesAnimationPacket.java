// Stand-in of Minecraft's title timing packet: not the real game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
	@Override
	public String toString() {
		return "title times: " + fadeIn + "/" + stay + "/" + fadeOut;
	}
}
