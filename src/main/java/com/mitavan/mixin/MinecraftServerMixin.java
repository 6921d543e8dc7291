package com.mitavan.mixin;

import com.mitavan.HotWorldResetManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.WorldGenSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Aplica al servidor los overrides del reinicio en caliente: la seed nueva al construir los
 * niveles nuevos y el hardcore del mundo nuevo.
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {
	@Inject(method = "getWorldGenSettings", at = @At("HEAD"), cancellable = true)
	private void mitavan$worldGenOverride(CallbackInfoReturnable<WorldGenSettings> cir) {
		WorldGenSettings override = HotWorldResetManager.getWorldGenOverride();
		if (override != null) {
			cir.setReturnValue(override);
		}
	}

	@Inject(method = "isHardcore", at = @At("HEAD"), cancellable = true)
	private void mitavan$hardcoreOverride(CallbackInfoReturnable<Boolean> cir) {
		if (HotWorldResetManager.isHardcoreOverrideActive()) {
			cir.setReturnValue(true);
		}
	}
}
