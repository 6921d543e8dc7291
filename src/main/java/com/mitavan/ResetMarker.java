package com.mitavan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marcador que comunica el reinicio entre la instancia que cierra y la que arranca.
 *
 * <p>Se guarda en {@code <raíz del juego>/mitavan-reset.marker} y lo lee el callback
 * {@code SERVER_STARTING} al arrancar una instancia nueva.
 *
 * <p>Formato Java {@link Properties} con la versión en {@code format}; si no coincide, la lectura
 * devuelve {@code null}. Incluye el número de intento y la seed.
 */
public final class ResetMarker {

	/**
	 * Resolved against the game directory, not the world folder, so the marker survives deletion
	 * of the world.
	 */
	public static final String FILE_NAME = "mitavan-reset.marker";
	public static final int FORMAT_VERSION = 1;

	private static final Logger LOGGER = LoggerFactory.getLogger("mitavan");

	public final int formatVersion;
	/** Intento que arranca. */
	public final int nextAttempt;
	/** Seed del mundo nuevo. */
	public final long seed;
	/** Milisegundos en los que se escribió (informativo). */
	public final long timestamp;
	/** Jugador cuya muerte provocó el reinicio. */
	public final String player;

	private ResetMarker(int formatVersion, int nextAttempt, long seed, long timestamp, String player) {
		this.formatVersion = formatVersion;
		this.nextAttempt = nextAttempt;
		this.seed = seed;
		this.timestamp = timestamp;
		this.player = player;
	}

	public static Path path() {
		return FabricLoader.getInstance().getGameDir().resolve(FILE_NAME);
	}

	public static boolean exists() {
		return Files.exists(path());
	}

	/**
	 * Lee el marcador. Devuelve {@code null} si no existe o no es de este formato: una línea
	 * irreconocible no debe tumbar el arranque del servidor.
	 */
	public static ResetMarker read() {
		Path file = path();
		if (!Files.exists(file)) {
			return null;
		}
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			LOGGER.error("[Hardcore Rebirth] No se pudo leer el marcador de reset ({}).", file, e);
			return null;
		}
		try {
			// A missing "format" key reads as 0, which never matches. Files without a version are
			// rejected and left on disk.
			int formatVersion = Integer.parseInt(properties.getProperty("format", "0"));
			if (formatVersion != FORMAT_VERSION) {
				LOGGER.warn("[Hardcore Rebirth] Marcador de reset con formato no soportado ({} != {}). Se conserva para reintentar.",
						formatVersion, FORMAT_VERSION);
				return null;
			}
			// Missing numeric keys default to 0 instead of failing. Only non-numeric text counts
			// as corrupt.
			int nextAttempt = Integer.parseInt(properties.getProperty("nextAttempt", "0"));
			long seed = Long.parseLong(properties.getProperty("seed", "0"));
			long timestamp = Long.parseLong(properties.getProperty("timestamp", "0"));
			// "?" is also what write stores for a null player.
			String player = properties.getProperty("player", "?");
			return new ResetMarker(formatVersion, nextAttempt, seed, timestamp, player);
		} catch (NumberFormatException e) {
			// Marcador corrupto: se deja en disco para no perder la información y se avisa.
			LOGGER.error("[Hardcore Rebirth] Marcador de reset corrupto; se conserva para reintentar.", e);
			return null;
		}
	}

	/** Escribe el marcador para la nueva instancia. */
	public static boolean write(int nextAttempt, long seed, String player) {
		Properties properties = new Properties();
		properties.setProperty("format", Integer.toString(FORMAT_VERSION));
		properties.setProperty("nextAttempt", Integer.toString(nextAttempt));
		properties.setProperty("seed", Long.toString(seed));
		properties.setProperty("timestamp", Long.toString(System.currentTimeMillis()));
		properties.setProperty("player", player != null ? player : "?");
		// With no open options the file is created or truncated, so a new write replaces any
		// earlier marker.
		try (OutputStream out = Files.newOutputStream(path())) {
			// Properties.store escapes characters outside Latin-1, so player names survive the
			// round trip through load.
			properties.store(out, "Hardcore Rebirth reset marker");
			return true;
		} catch (IOException e) {
			LOGGER.error("[Hardcore Rebirth] No se pudo escribir el marcador de reset ({}).", path(), e);
			return false;
		}
	}

	/** Borra el marcador. Se usa una vez que el reinicio ha concluido. */
	public static boolean delete() {
		try {
			// Returns false both on an error and when there was no marker to delete.
			return Files.deleteIfExists(path());
		} catch (IOException e) {
			LOGGER.error("[Hardcore Rebirth] No se pudo eliminar el marcador de reset ({}).", path(), e);
			return false;
		}
	}
}
