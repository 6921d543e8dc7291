/*
 * Wires the mod into Fabric: registers the /mitavan command, a player-death listener, and server
 * starting, started, stopped, tick and join hooks that hand events to HardcoreManager,
 * ResetManager and RunTimer. Both starting handlers and both end-of-tick handlers are registered
 * with HardcoreManager before ResetManager, and ResetManager before RunTimer.
 */
package com.mitavan;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MitaVan implements ModInitializer {
	public static final String MOD_ID = "mitavan";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("[Hardcore Rebirth] Mod cargado correctamente.");

		MitaVanCommand.register();
		registerDeathListener();
		ServerLifecycleEvents.SERVER_STARTING.register(HardcoreManager::onServerStarting);
		ServerLifecycleEvents.SERVER_STARTING.register(ResetManager::onServerStarting);
		ServerLifecycleEvents.SERVER_STARTED.register(ResetManager::onServerStarted);
		ServerLifecycleEvents.SERVER_STOPPED.register(ResetManager::onServerStopped);
		ServerTickEvents.END_SERVER_TICK.register(ResetManager::tick);
		ServerTickEvents.END_SERVER_TICK.register(RunTimer::tick);

		// A player joining while the state is PREPARING_RESET is disconnected with a reconnect
		// message and never reaches ResetManager.onPlayerJoin.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			if (ResetManager.getState() == ResetManager.State.PREPARING_RESET) {
				handler.player.connection.disconnect(
						Component.literal("🌎 El mundo está siendo reiniciado. Reconéctate en unos segundos."));
				return;
			}
			ResetManager.onPlayerJoin(handler.player, server);
		});
	}

	private static void registerDeathListener() {
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			// Deaths of living entities other than server players are ignored.
			if (!(entity instanceof ServerPlayer player)) {
				return;
			}

			// A death during a reset already in progress is only logged, so it cannot start a
			// second reset.
			if (ResetManager.isResetInProgress()) {
				LOGGER.info("[Hardcore Rebirth] Muerte de {} ignorada: ya hay un reinicio en progreso.",
						player.getName().getString());
				return;
			}
			ResetManager.onPlayerDeath(player);
		});
	}
}
