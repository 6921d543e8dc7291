// Stand-in of Minecraft's Packet: not the real game. A packet is printed by the connection.
package net.minecraft.network.protocol;

public interface Packet {
}
