/*
 * Gives Mixin-generated getters for the player list's per-UUID maps of stats counters and
 * advancement trackers.
 */
package com.mitavan.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.ServerStatsCounter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mapas en memoria de estadísticas y logros por jugador.
 */
@Mixin(PlayerList.class)
public interface PlayerListAccessor {
	/**
	 * The accessor hands back the live field, so changes through it reach the running list.
	 */
	@Accessor("stats")
	Map<UUID, ServerStatsCounter> getStatsMap();

	@Accessor("advancements")
	Map<UUID, PlayerAdvancements> getAdvancementsMap();
}
