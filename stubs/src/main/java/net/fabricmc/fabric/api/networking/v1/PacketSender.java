// Stand-in of Fabric API's PacketSender: not the real one; only its type is used.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
