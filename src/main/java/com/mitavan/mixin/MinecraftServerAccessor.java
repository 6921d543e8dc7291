/*
 * Exposes, through Mixin-generated accessors, the server's map of loaded levels, its executor and
 * its storage access for reading, plus a setter that swaps the world data.
 */
package com.mitavan.mixin;

import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acceso a los campos del servidor que el reinicio en caliente sustituye o reutiliza.
 */
@Mixin(MinecraftServer.class)
public interface MinecraftServerAccessor {
	/**
	 * Keyed by dimension; WorldResetTest expects overworld, nether and end in that order after a
	 * reset.
	 */
	@Accessor("levels")
	Map<ResourceKey<Level>, ServerLevel> getLevels();

	@Accessor("executor")
	Executor getExecutor();

	@Accessor("storageSource")
	LevelStorageSource.LevelStorageAccess getStorageSource();

	/**
	 * Only a setter: the world data is replaced through this interface, never read.
	 */
	@Accessor("worldData")
	void setWorldData(PrimaryLevelData worldData);
}
