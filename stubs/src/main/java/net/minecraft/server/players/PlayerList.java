// Stand-in of Minecraft's PlayerList: not the real game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
	private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(player -> player.getName().getString().equals(name)).findFirst().orElse(null);
	}

	/** A player logs in: placed at the overworld's spawn, then JOIN is fired. */
	public ServerPlayer placeNewPlayer(String name) {
		// The UUID hashes the bare name bytes, unlike the game's offline-mode UUIDs, which hash
		// "OfflinePlayer:" followed by the name.
		ServerPlayer player = new ServerPlayer(server.overworld(), name, UUID.nameUUIDFromBytes(name.getBytes()));
		player.connection = new ServerGamePacketListenerImpl(player);
		moveToSpawn(player, server.overworld());
		players.add(player);
		System.out.println(name + " joined the game");
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, server);
		return player;
	}

	public void remove(ServerPlayer player) {
		if (players.remove(player)) {
			System.out.println(player.getName().getString() + " left the game");
		}
	}

	/** Replaces the player by a new one at the overworld's spawn, on the same connection. */
	public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, Entity.RemovalReason reason) {
		// Both keepInventory and reason are ignored, as is the player's own respawn point: the new
		// player always appears at the overworld's spawn. The game instead uses the player's
		// respawn position and can copy their data.
		ServerPlayer fresh = new ServerPlayer(server.overworld(), player.getName().getString(), player.getUUID());
		fresh.connection = player.connection;
		fresh.connection.player = fresh;
		moveToSpawn(fresh, server.overworld());
		players.set(players.indexOf(player), fresh);
		return fresh;
	}

	public ServerStatsCounter getPlayerStats(ServerPlayer player) {
		return stats.computeIfAbsent(player.getUUID(), uuid -> new ServerStatsCounter());
	}

	public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
		return advancements.computeIfAbsent(player.getUUID(), uuid -> new PlayerAdvancements());
	}

	private static void moveToSpawn(ServerPlayer player, ServerLevel level) {
		player.teleport(new TeleportTransition(level, Vec3.atBottomCenterOf(level.getRespawnData().pos()), Vec3.ZERO, 0.0f,
				0.0f, TeleportTransition.DO_NOTHING));
	}
}
