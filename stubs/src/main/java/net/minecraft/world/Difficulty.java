// Stand-in of Minecraft's Difficulty: not the real game.
package net.minecraft.world;

public enum Difficulty {
	HARD
}
