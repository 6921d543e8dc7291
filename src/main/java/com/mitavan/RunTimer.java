package com.mitavan;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cronómetro del run actual.
 *
 * <p>Se apoya en los ticks del servidor y no en la hora del sistema, de modo que un cambio de
 * hora no lo afecta. Se muestra como barra de jefe.
 */
public final class RunTimer {

	private static final Logger LOGGER = LoggerFactory.getLogger("mitavan");
	private static final int TICKS_PER_SECOND = 20;
	/** Identificador de la barra, generado al cargar la clase. */
	private static final UUID BOSS_BAR_ID = UUID.randomUUID();

	private static ServerBossEvent bossEvent;
	private static boolean running = false;
	private static long runStartTick = 0L;
	/**
	 * -1 never equals a real elapsed second, so the first tick after startRun always refreshes the
	 * label.
	 */
	private static long lastShownSecond = -1L;

	private RunTimer() {
	}

	public static boolean isRunning() {
		return running;
	}

	/** Se llama al arrancar un run nuevo. */
	public static void startRun(MinecraftServer server) {
		// Elapsed time counts server ticks from this point, so seconds are only as long as the
		// server's ticks.
		runStartTick = server.getTickCount();
		running = true;
		lastShownSecond = -1L;
		ServerBossEvent event = bossEvent();
		event.setVisible(true);
		// Players who join later are added by reconcilePlayers on each tick.
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			event.addPlayer(player);
		}
		updateDisplay(server);
		LOGGER.info("[Hardcore Rebirth] Run timer started (RUN #{})", RebirthState.getAttemptNumber());
	}

	/** Se llama al morir: el crono se para y la barra desaparece durante el reinicio. */
	public static void hideAndStop() {
		// Players stay attached to the hidden bar, because reconcilePlayers does not run while the
		// timer is stopped.
		running = false;
		if (bossEvent != null) {
			bossEvent.setVisible(false);
		}
	}

	public static void tick(MinecraftServer server) {
		if (!running) {
			return;
		}
		long elapsedSeconds = (server.getTickCount() - runStartTick) / TICKS_PER_SECOND;
		// The label is rebuilt at most once every 20 ticks, when the whole second changes.
		if (elapsedSeconds != lastShownSecond) {
			lastShownSecond = elapsedSeconds;
			updateDisplay(server);
		}
		reconcilePlayers(server);
	}

	/** Tiempo transcurrido en formato {@code HH:MM:SS}; {@code 00:00:00} si el crono está parado. */
	public static String getFormattedTime(MinecraftServer server) {
		if (!running || server == null) {
			return "00:00:00";
		}
		return format((server.getTickCount() - runStartTick) / TICKS_PER_SECOND);
	}

	private static ServerBossEvent bossEvent() {
		if (bossEvent == null) {
			// The bar is created hidden, and startRun replaces this initial label through
			// updateDisplay.
			bossEvent = new ServerBossEvent(BOSS_BAR_ID, Component.literal("RUN #1 · 00:00:00"), BossEvent.BossBarColor.RED,
					BossEvent.BossBarOverlay.PROGRESS);
			bossEvent.setProgress(1.0f);
			bossEvent.setVisible(false);
		}
		return bossEvent;
	}

	private static void updateDisplay(MinecraftServer server) {
		long elapsedSeconds = (server.getTickCount() - runStartTick) / TICKS_PER_SECOND;
		String label = "RUN #" + RebirthState.getAttemptNumber() + " · " + format(elapsedSeconds);
		bossEvent().setName(Component.literal(label));
	}

	/** Añade a los jugadores que entren y quita a los que se vayan. */
	private static void reconcilePlayers(MinecraftServer server) {
		ServerBossEvent event = bossEvent();
		Set<ServerPlayer> online = Set.copyOf(server.getPlayerList().getPlayers());
		// Iterates over a copy because removePlayer changes the collection returned by getPlayers.
		for (ServerPlayer player : new ArrayList<>(event.getPlayers())) {
			if (!online.contains(player)) {
				event.removePlayer(player);
			}
		}
		for (ServerPlayer player : online) {
			if (!event.getPlayers().contains(player)) {
				event.addPlayer(player);
			}
		}
	}

	/**
	 * Example: 3725 seconds gives 01:02:05. Hours do not wrap, because %02d is only a minimum
	 * width: 100 hours prints 100:00:00. Locale.ROOT keeps the digits ASCII.
	 */
	private static String format(long totalSeconds) {
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds);
	}
}
