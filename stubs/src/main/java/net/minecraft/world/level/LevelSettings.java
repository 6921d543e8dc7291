// Stand-in of Minecraft's LevelSettings: not the real game.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

public record LevelSettings(String levelName, GameType gameType, DifficultySettings difficultySettings, boolean hardcore,
		WorldDataConfiguration dataConfiguration) {
	public record DifficultySettings(Difficulty difficulty, boolean locked, boolean allowCommands) {
	}
}
