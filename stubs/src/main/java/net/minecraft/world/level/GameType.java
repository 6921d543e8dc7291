// Stand-in of Minecraft's GameType: not the real game.
package net.minecraft.world.level;

public enum GameType {
	SURVIVAL
}
