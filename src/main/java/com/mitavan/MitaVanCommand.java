package com.mitavan;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Comando /mitavan: muestra el estado del mod con el subcomando status.
 */
public final class MitaVanCommand {
	private MitaVanCommand() {
	}

	public static void register() {
		// Only the status subcommand executes. Bare /mitavan has no executes, so Brigadier
		// rejects it as incomplete. No permission requirement is set.
		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> dispatcher.register(
				Commands.literal("mitavan")
						.then(Commands.literal("status")
								.executes(ctx -> executeStatus(ctx.getSource())))));
	}

	private static int executeStatus(CommandSourceStack source) {
		// This text is fixed, so it always reports active.
		String state = "ACTIVADO";
		String reset = ResetManager.isResetInProgress() ? "SÍ" : "NO";

		source.sendSuccess(() -> Component.literal("Hardcore Rebirth: " + state), false);
		source.sendSuccess(() -> Component.literal("Estado: " + ResetManager.getState().name()), false);
		source.sendSuccess(() -> Component.literal("Reinicio en progreso: " + reset), false);
		source.sendSuccess(() -> Component.literal("Intento actual: " + RebirthState.getAttemptNumber()), false);

		var server = source.getServer();
		// The run time line is skipped when the source has no server.
		if (server != null) {
			source.sendSuccess(() -> Component.literal(
					"RUN #" + RebirthState.getAttemptNumber() + " · Tiempo: " + RunTimer.getFormattedTime(server)), false);
		}

		// Returns 1 as the Brigadier success count.
		return 1;
	}
}
