// Stand-in of Minecraft's LevelResource: not the real game. A path inside the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
	public static final LevelResource ROOT = new LevelResource(".");
}
