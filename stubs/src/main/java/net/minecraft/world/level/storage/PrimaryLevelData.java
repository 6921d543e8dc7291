// Stand-in of Minecraft's PrimaryLevelData: not the real game. The world's data that level.dat
// holds: its settings and its spawn.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Lifecycle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;

public class PrimaryLevelData implements ServerLevelData {
	private final LevelSettings settings;
	private RespawnData spawn = RespawnData.of(Level.OVERWORLD, new BlockPos(0, 64, 0), 0.0f, 0.0f);

	/**
	 * Only the settings are kept, while the game's version also stores the special world property
	 * and the lifecycle.
	 */
	public PrimaryLevelData(LevelSettings settings, SpecialWorldProperty specialWorldProperty, Lifecycle lifecycle) {
		this.settings = settings;
	}

	public ServerLevelData overworldData() {
		return this;
	}

	public boolean isHardcore() {
		return settings.hardcore();
	}

	public String getLevelName() {
		return settings.levelName();
	}

	@Override
	public RespawnData getRespawnData() {
		return spawn;
	}

	@Override
	public void setSpawn(RespawnData respawnData) {
		this.spawn = respawnData;
	}

	public enum SpecialWorldProperty {
		NONE
	}
}
