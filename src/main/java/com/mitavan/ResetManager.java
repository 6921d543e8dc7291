package com.mitavan;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orquesta el reinicio del mundo tras una muerte:
 *
 * <ol>
 *   <li><b>Countdown</b>: se muestran los títulos y se cuenta atrás desde 10. Cualquier muerte
 *       que ocurra mientras tanto se ignora (no se acumulan reinicios).</li>
 *   <li><b>Disconnect</b>: se desconecta a todos los jugadores y se espera un máximo de ticks a
 *       que el servidor quede vacío.</li>
 *   <li><b>Reinicio en caliente</b>: {@link HotWorldResetManager} sustituye el mundo.</li>
 *   <li><b>Completado</b>: se arranca el cronómetro del nuevo run y se anuncia el mundo nuevo.</li>
 * </ol>
 */
public final class ResetManager {

	/**
	 * Only IDLE, COUNTDOWN, PREPARING_RESET, COMPLETED and STARTING_NEW_WORLD are set or handled
	 * in this class. The other values are entered through setHotPhase, and tick does nothing while
	 * the machine is in them.
	 */
	public enum State {
		IDLE,
		COUNTDOWN,
		PREPARING_RESET,
		LIMBO,
		UNLOADING_OLD_WORLD,
		DELETING_OLD_WORLD,
		CREATING_NEW_WORLD,
		TRANSFERRING_PLAYERS,
		COMPLETED,
		STARTING_NEW_WORLD
	}

	private static final Logger LOGGER = LoggerFactory.getLogger("mitavan");
	/** Ticks que dura cada segundo de cuenta atrás. */
	private static final int TICKS_PER_SECOND = 20;
	/** Máximo de ticks esperando a que los jugadores terminen de desconectarse. */
	private static final int MAX_DISCONNECT_WAIT_TICKS = 100;
	/** Ticks que dura la secuencia de animación de títulos antes de empezar la cuenta atrás. */
	private static final int ANIMATION_TICKS = 60;
	/** Tick en el que se muestra el nombre del jugador que ha muerto. */
	private static final int ANIMATION_NAME_TICK = 20;
	/** Tick en el que se muestra el mensaje "REINICIANDO MUNDO". */
	private static final int ANIMATION_WORLD_TICK = 50;

	private static State state = State.IDLE;
	private static String triggeringPlayerName = null;
	private static int remainingSeconds = 0;
	private static int animationTicks = 0;
	private static int completedHoldTicks = 0;
	/** Se ha pedido ya al servidor que desconecte a todos los jugadores. */
	private static boolean disconnectRequested = false;
	/** Ticks transcurridos desde que se pidió la desconexión (para el fallback por tiempo). */
	private static int disconnectWaitTicks = 0;
	/** El anuncio de COMPLETED ya se ha emitido. */
	private static boolean completedAnnounced = false;
	/** Hay un anuncio de nuevo mundo pendiente de mostrar a quien vaya entrando. */
	private static boolean newWorldBannerPending = false;
	/** Tick del servidor tras el cual esa notificación tardía deja de tener sentido. */
	private static long bannerExpireTick = 0L;

	private ResetManager() {
	}

	public static State getState() {
		return state;
	}

	/** Indica si hay un reinicio en marcha. Se usa para ignorar señales que se acumularían. */
	public static boolean isResetInProgress() {
		return state != State.IDLE;
	}

	public static String getTriggeringPlayerName() {
		return triggeringPlayerName;
	}

	/**
	 * Llamar una sola vez desde la señal de muerte. Cualquier muerte posterior, hasta que se
	 * reinicie completamente, se ignora para evitar reinicios acumulados.
	 */
	public static void onPlayerDeath(ServerPlayer player) {
		// Any state other than IDLE drops the death, including STARTING_NEW_WORLD and the 20-tick
		// hold in COMPLETED. So at most one reset runs at a time.
		if (state != State.IDLE) {
			LOGGER.info("[Hardcore Rebirth] Reinicio ignorado: ya hay un proceso en curso (estado {}).", state);
			return;
		}
		String name = player.getName().getString();
		triggeringPlayerName = name;
		remainingSeconds = RebirthConfig.COUNTDOWN_SECONDS;
		animationTicks = 0;
		// Clears disconnect flags that an earlier failed reset may have left behind, so that
		// prepareReset starts by requesting disconnection again.
		resetDisconnectState();
		LOGGER.info("[Hardcore Rebirth] Death detected: {}", name);
		// The bar is hidden and the clock frozen for the whole reset. It restarts only from the
		// COMPLETED branch of tick.
		RunTimer.hideAndStop();
		transitionTo(State.COUNTDOWN);
		LOGGER.info("[Hardcore Rebirth] Countdown started");
		MinecraftServer server = player.level().getServer();
		broadcastToAllPlayers("☠ " + name + " ha muerto.", server);
		broadcastToAllPlayers("🌎 El mundo será reiniciado.", server);
	}

	/** Llamar desde el END_SERVER_TICK para avanzar la máquina de estados. */
	public static void tick(MinecraftServer server) {
		switch (state) {
			case COUNTDOWN -> tickCountdown(server);
			case PREPARING_RESET -> prepareReset(server);
			case COMPLETED -> {
				// COMPLETED is held for 20 ticks. This flag makes the timer start and the
				// announcement run on the first of those ticks only.
				if (!completedAnnounced) {
					completedAnnounced = true;
					RunTimer.startRun(server);
					announceNewWorld(server);
					// Al quedar el servidor limpio cabe que alguien inicie sesión enseguida:
					// en ese caso la notificación la recibe él personalmente (onPlayerJoin).
					newWorldBannerPending = true;
					// 600 ticks is 30 seconds at 20 ticks per second. A player joining after that
					// gets no personal banner.
					bannerExpireTick = server.getTickCount() + 600L;
				}
				completedHoldTicks++;
				// After 20 ticks (one second) everything returns to IDLE, and deaths are accepted
				// again.
				if (completedHoldTicks >= TICKS_PER_SECOND) {
					completedHoldTicks = 0;
					triggeringPlayerName = null;
					completedAnnounced = false;
					resetDisconnectState();
					transitionTo(State.IDLE);
				}
			}
			// After a start with a marker, this moves to COMPLETED on the first server tick. The
			// timer and the banner then follow the same path as after a hot reset.
			case STARTING_NEW_WORLD ->
					// Estado transitorio tras arrancar con un marcador de reset.
					transitionTo(State.COMPLETED);
			default -> {
				// Fases intermedias: el trabajo ocurre de forma síncrona.
			}
		}
	}

	/**
	 * Timeline counted from the death: tick 1 shows the skull, tick 20 the name, tick 50 the reset
	 * title. Tick 60 shows 10, then one number every 20 ticks down to 1 at tick 240. At tick 260
	 * remainingSeconds reaches 0 and the reset begins, 13 seconds after the death.
	 */
	private static void tickCountdown(MinecraftServer server) {
		animationTicks++;

		if (animationTicks == 1) {
			showSkullTitle(server);
		} else if (animationTicks == ANIMATION_NAME_TICK) {
			showDeathNameSubtitle(server);
		} else if (animationTicks == ANIMATION_WORLD_TICK) {
			showWorldResettingTitle(server);
		}

		// Fires on ticks 60, 80, 100 and so on. If ANIMATION_TICKS were not a multiple of
		// TICKS_PER_SECOND, the equality below would never hold and the starting number would not
		// be shown.
		if (animationTicks >= ANIMATION_TICKS && animationTicks % TICKS_PER_SECOND == 0) {
			if (animationTicks == ANIMATION_TICKS) {
				// Primer segundo de cuenta atrás: muestra el valor inicial.
				showCountdownNumber(server, remainingSeconds);
				broadcastToAllPlayers(remainingSeconds + "...", server);
			} else {
				remainingSeconds--;
				// 0 itself is never displayed; the tick that reaches it moves straight to
				// PREPARING_RESET.
				if (remainingSeconds <= 0) {
					transitionTo(State.PREPARING_RESET);
				} else {
					showCountdownNumber(server, remainingSeconds);
					broadcastToAllPlayers(remainingSeconds + "...", server);
				}
			}
		}
	}

	/**
	 * Runs once per tick while in PREPARING_RESET. The first call only requests disconnection and
	 * returns, so the reset happens one tick later at the earliest.
	 */
	private static void prepareReset(MinecraftServer server) {
		if (!disconnectRequested) {
			disconnectRequested = true;
			disconnectWaitTicks = 0;
			LOGGER.info("[Hardcore Rebirth] Preparing reset");
			broadcastToAllPlayers("💾 Guardando mundo...", server);
			broadcastToAllPlayers("🌎 CREANDO NUEVO MUNDO...", server);
			showWorldCreatingTitle(server);
			disconnectPlayers(server);
			return;
		}

		// Se espera a que terminen las desconexiones. Sin jugadores el reset es inmediato.
		// Con jugadores se espera, y al agotarse el tiempo el reset sigue adelante igualmente.
		if (!server.getPlayerList().getPlayers().isEmpty()) {
			// With players still connected, the wait is capped at MAX_DISCONNECT_WAIT_TICKS: 100
			// ticks, or 5 seconds. An empty player list proceeds at once.
			disconnectWaitTicks++;
			if (disconnectWaitTicks < MAX_DISCONNECT_WAIT_TICKS) {
				return;
			}
			LOGGER.warn("[Hardcore Rebirth] {} jugador(es) siguen conectados tras {} ticks; el reset continúa igualmente.",
					server.getPlayerList().getPlayers().size(), disconnectWaitTicks);
		}
		// Runs synchronously. Any intermediate phase it sets through setHotPhase is replaced by
		// the transition chosen below.
		boolean ok = HotWorldResetManager.perform(server);
		if (ok) {
			transitionTo(State.COMPLETED);
		} else {
			LOGGER.error("[Hardcore Rebirth] El reinicio en caliente no pudo completarse.");
			broadcastToAllPlayers("❌ El reinicio del mundo falló.", server);
			// Clearing the flags here means the next accepted death starts a fresh disconnect
			// cycle.
			resetDisconnectState();
			transitionTo(State.IDLE);
		}
	}

	private static void disconnectPlayers(MinecraftServer server) {
		if (server == null) {
			return;
		}
		LOGGER.info("[Hardcore Rebirth] Desconectando jugadores antes del reset...");
		Component reason = Component.literal("🌎 El mundo está siendo reiniciado. Reconéctate en unos segundos.");
		// Iterates over a copy, so the loop is unaffected if disconnecting removes the player from
		// the live list.
		for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
			// Each player has their own try block, so a failure with one player does not leave the
			// rest connected.
			try {
				// Se devuelve a supervivencia antes de expulsar.
				player.setGameMode(GameType.SURVIVAL);
				player.connection.disconnect(reason);
			} catch (Exception e) {
				LOGGER.error("[Hardcore Rebirth] No se pudo desconectar a {}.", player.getName().getString(), e);
			}
		}
	}

	/** Indica si ya se ha pedido la desconexión de los jugadores. */
	public static boolean isDisconnectingPlayers() {
		return disconnectRequested;
	}

	private static void resetDisconnectState() {
		disconnectRequested = false;
		disconnectWaitTicks = 0;
	}

	/** Uso del reinicio en caliente. */
	static void setHotPhase(ResetManager.State phase) {
		// No transition is checked: whatever phase the caller passes becomes the current state.
		transitionTo(phase);
	}

	// -------------------------------------------------------------------------------------
	// Inicio de la nueva partida (llamado desde el callback de SERVER_STARTING)
	// -------------------------------------------------------------------------------------

	/**
	 * Se llama desde el callback {@code SERVER_STARTING}. Si hay marcador de reset, aplica el
	 * número de intento y el jugador que lo provocó, y pasa a {@code STARTING_NEW_WORLD}.
	 */
	public static void onServerStarting(MinecraftServer server) {
		// Runs before the world loads. With no marker, or with one that is unreadable or in
		// another format, the state is left untouched and onServerStarted treats this as a normal
		// start.
		ResetMarker marker = ResetMarker.read();
		if (marker == null) {
			return;
		}
		RebirthState.setAttemptNumber(marker.nextAttempt);
		triggeringPlayerName = marker.player;
		transitionTo(State.STARTING_NEW_WORLD);
		LOGGER.info("[Hardcore Rebirth] New run started: #{}", RebirthState.getAttemptNumber());
		LOGGER.info("🔥 HARDCORE REBIRTH");
		LOGGER.info("🌎 NUEVO MUNDO");
		LOGGER.info("🔥 RUN #{}", RebirthState.getAttemptNumber());
	}

	/** Se llama desde el callback {@code SERVER_STARTED}. */
	public static void onServerStarted(MinecraftServer server) {
		// The timer is started exactly once per start: here for a normal start, or from the
		// COMPLETED branch of tick after a start with a marker.
		if (state != State.STARTING_NEW_WORLD) {
			// Arranque normal sin marcador previo.
			RunTimer.startRun(server);
			return;
		}
		// The marker is removed only here. If startup fails between SERVER_STARTING and this
		// point, the marker stays on disk for the next start.
		LOGGER.info("🔥 NUEVO MUNDO GENERADO");
		LOGGER.info("🌎 RUN #{}", RebirthState.getAttemptNumber());
		// El mundo nuevo ya se ha generado: el marcador deja de hacer falta.
		ResetMarker.delete();
	}

	/**
	 * Se llama al cerrar el servidor. Si hay un marcador de reset, borra el mundo cerrado de
	 * forma segura.
	 */
	public static void onServerStopped(MinecraftServer server) {
		LOGGER.info("[Hardcore Rebirth] Server stopped");
		// The marker is not removed here. It survives the restart and is consumed in
		// onServerStarted.
		if (!ResetMarker.exists()) {
			LOGGER.info("[Hardcore Rebirth] Sin marcador de reset: no se borra el mundo.");
			return;
		}
		if (deleteClosedWorld(server)) {
			LOGGER.info("[Hardcore Rebirth] Restart requested");
		}
	}

	/**
	 * Borra el mundo del servidor cuando este ya está cerrado.
	 *
	 * @return {@code true} si el mundo ya no existe; {@code false} si se abortó o falló el
	 *         borrado (el marcador de reset se conserva para reintentarlo).
	 */
	private static boolean deleteClosedWorld(MinecraftServer server) {
		// Both paths are made absolute and normalized, so ".." segments cannot make the
		// containment checks below pass for a directory elsewhere.
		Path gameDir = FabricLoader.getInstance().getGameDir().toAbsolutePath().normalize();
		// The equality check has to come first, because Path.startsWith is also true for a path
		// compared with itself.
		Path worldRoot = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();

		// Salvaguarda: el directorio del mundo debe ser una carpeta propia dentro del
		// directorio del servidor, nunca el propio directorio del servidor.
		if (worldRoot.equals(gameDir)) {
			LOGGER.error("[Hardcore Rebirth] ABORTADO: el directorio del mundo coincide con el directorio del servidor ({}). No se borra nada.",
					worldRoot);
			return false;
		}
		// Path.startsWith compares whole name elements, so a sibling such as "server2" does not
		// count as being inside "server".
		if (!worldRoot.startsWith(gameDir)) {
			LOGGER.error("[Hardcore Rebirth] ABORTADO: el directorio del mundo ({}) está fuera del directorio del servidor ({}). No se borra nada.",
					worldRoot, gameDir);
			return false;
		}

		// A missing world counts as success, so a retry after an earlier partial deletion is not
		// blocked.
		if (!Files.isDirectory(worldRoot)) {
			LOGGER.info("[Hardcore Rebirth] El mundo ({}) ya no existe; nada que borrar.", worldRoot);
			return true;
		}

		LOGGER.info("[Hardcore Rebirth] Deleting old world: {}", worldRoot);
		// Walk depth-first por reverseOrder para borrar hijos antes que sus padres.
		try (Stream<Path> paths = Files.walk(worldRoot)) {
			// Files.walk lists each directory before its contents, which is why reversing the
			// order works. Without link options the walk does not follow symbolic links. The first
			// failed delete stops the walk, and the world may be left partly deleted.
			paths.sorted(Comparator.reverseOrder()).forEach(ResetManager::deleteUnchecked);
		} catch (IOException | UncheckedIOException e) {
			// El marcador NO se borra: así el siguiente arranque vuelve a intentarlo.
			LOGGER.error("[Hardcore Rebirth] ERROR borrando el mundo {}: el marcador de reset se conserva para reintentar en el siguiente arranque.",
					worldRoot, e);
			return false;
		}
		LOGGER.info("[Hardcore Rebirth] World deleted successfully");
		return true;
	}

	private static void deleteUnchecked(Path path) {
		try {
			Files.delete(path);
		} catch (IOException e) {
			// Se relanza como unchecked para que walk() pueda recorrerlo; deleteClosedWorld lo captura.
			throw new UncheckedIOException(e);
		}
	}

	// -------------------------------------------------------------------------------------
	// Utilidades internas
	// -------------------------------------------------------------------------------------

	private static void transitionTo(State next) {
		LOGGER.info("[Hardcore Rebirth] {} -> {}", state, next);
		state = next;
	}

	private static void broadcastToAllPlayers(String text, MinecraftServer server) {
		if (server == null) {
			return;
		}
		Component message = Component.literal(text);
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			player.sendSystemMessage(message);
		}
	}

	/**
	 * Se llama al unirse un jugador. Si acaba de completarse un reinicio y el anuncio del mundo
	 * nuevo sigue vigente, se le muestra ahora, personalmente.
	 */
	public static void onPlayerJoin(ServerPlayer player, MinecraftServer server) {
		// Only the expiry tick limits this. It relies on the server tick count carrying on from
		// the COMPLETED announcement.
		if (newWorldBannerPending && server.getTickCount() < bannerExpireTick) {
			sendTitle(player,
					Component.literal("🌎 NUEVO MUNDO"),
					Component.literal("RUN #" + RebirthState.getAttemptNumber()),
					10, 60, 20);
		}
	}

	private static void announceNewWorld(MinecraftServer server) {
		LOGGER.info("[Hardcore Rebirth] New world ready: RUN #{}", RebirthState.getAttemptNumber());
		sendTitleToAll(server,
				Component.literal("🌎 NUEVO MUNDO"),
				Component.literal("RUN #" + RebirthState.getAttemptNumber()),
				10, 60, 20);
	}

	private static void showSkullTitle(MinecraftServer server) {
		sendTitleToAll(server, Component.literal("☠"), null, 10, 40, 10);
	}

	private static void showDeathNameSubtitle(MinecraftServer server) {
		sendTitleToAll(server,
				Component.literal("☠"),
				Component.literal(triggeringPlayerName + " ha muerto"),
				10, 40, 10);
	}

	private static void showWorldResettingTitle(MinecraftServer server) {
		sendTitleToAll(server,
				Component.literal("🌎"),
				Component.literal("REINICIANDO MUNDO"),
				10, 30, 10);
	}

	private static void showCountdownNumber(MinecraftServer server, int number) {
		// No fade-in, and the number stays 22 ticks, just over the 20-tick gap between numbers.
		// Each number therefore replaces the previous one with no blank gap.
		sendTitleToAll(server, Component.literal("Reiniciando en:"), Component.literal(String.valueOf(number)), 0, 22, 4);
	}

	private static void showWorldCreatingTitle(MinecraftServer server) {
		sendTitleToAll(server,
				Component.literal("🌎"),
				Component.literal("CREANDO NUEVO MUNDO..."),
				10, 60, 10);
	}

	private static void sendTitleToAll(MinecraftServer server, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
		if (server == null) {
			return;
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			sendTitle(player, title, subtitle, fadeIn, stay, fadeOut);
		}
	}

	/**
	 * Timing is sent first so that it applies to this title. The subtitle is sent before the title
	 * because the client shows a stored subtitle when the next title arrives.
	 */
	private static void sendTitle(ServerPlayer player, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
		player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
		if (subtitle != null) {
			player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
		}
		if (title != null) {
			player.connection.send(new ClientboundSetTitleTextPacket(title));
		}
	}
}
