/*
 * Checks the guards around a pending reset. A non-player death leaves the manager IDLE. A second
 * death during the countdown keeps Ana as the trigger and adds no chat lines. Once the state
 * reaches PREPARING_RESET, new joins are refused while players are not yet being disconnected.
 */
package com.mitavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResetGuardsTest {
	@TempDir
	Path gameDir;

	@Test
	void otherDeathsAreIgnoredAndJoinsAreRefusedWhileTheResetIsPrepared() throws Exception {
		MinecraftServer server = TestServer.start(gameDir);
		server.handleConsoleLine("join Ana");
		// Bob joins through TestServer.join so his sent messages can be read; Ana only needs to
		// exist.
		ServerPlayer bob = TestServer.join(server, "Bob");

		// A zombie, not a player, fed straight to every AFTER_DEATH listener.
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(new LivingEntity(server.overworld(), "Zombie"), new DamageSource("generic"));
		assertEquals(ResetManager.State.IDLE, ResetManager.getState());

		server.handleConsoleLine("die Ana");
		TestServer.tick(server, 30);
		server.handleConsoleLine("die Bob");
		assertEquals("Ana", ResetManager.getTriggeringPlayerName());
		assertEquals(List.of("chat: ☠ Ana ha muerto.", "chat: 🌎 El mundo será reiniciado."),
				bob.connection.sent.stream().filter(line -> line.startsWith("chat: ")).toList());

		TestServer.tick(server, 230);
		assertEquals(ResetManager.State.PREPARING_RESET, ResetManager.getState());
		assertNull(TestServer.join(server, "Carl"));
		assertFalse(ResetManager.isDisconnectingPlayers());
	}
}
