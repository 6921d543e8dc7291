package com.mitavan;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestiona el Hardcore del mundo actual. El mundo ya es mundo existente:
 * NO se puede forzar hardcore en un mundo ya generado desde este mod.
 * Solo asegura que el proximo mundo recien creado (via server.properties) sea hardcore.
 */
public final class HardcoreManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(MitaVan.MOD_ID);

	private HardcoreManager() {
	}

	/**
	 * Solo actualiza server.properties (hardcore=true) para que el PROXIMO MUNDO
	 * nuevo se genere en hardcore. No fuerza nada sobre el mundo actual.
	 */
	public static void onServerStarting(MinecraftServer server) {
		// An already hardcore world needs no change, so server.properties is left untouched.
		if (server.isHardcore()) {
			LOGGER.info("[Hardcore Rebirth] El mundo ya está configurado como Hardcore.");
			return;
		}

		LOGGER.warn("[Hardcore Rebirth] El mundo actual NO es Hardcore.");

		// Local worlds stop here, so the properties file is only written on a non-singleplayer
		// server.
		if (server.isSingleplayer()) {
			LOGGER.warn("[Hardcore Rebirth] En un mundo local no se puede forzar Hardcore desde el mod: crea el mundo con el modo Hardcore activado.");
			return;
		}

		ensureServerPropertiesHardcore();
		LOGGER.warn("[Hardcore Rebirth] El mundo actual seguirá sin ser Hardcore hasta que se genere uno nuevo (hardcore=true en server.properties se aplica a la creación del mundo, no se puede convertir un mundo ya cargado en Minecraft 26.2).");
	}

	/**
	 * Only the outcome is logged. A false return is not retried and does not stop the server from
	 * starting.
	 */
	private static void ensureServerPropertiesHardcore() {
		if (ServerPropertiesFile.setProperty("hardcore", "true")) {
			LOGGER.info("[Hardcore Rebirth] server.properties actualizado: hardcore=true (el próximo mundo se creará como Hardcore).");
		} else {
			LOGGER.error("[Hardcore Rebirth] No se pudo actualizar server.properties. Añade manualmente hardcore=true a server.properties.");
		}
	}
}
