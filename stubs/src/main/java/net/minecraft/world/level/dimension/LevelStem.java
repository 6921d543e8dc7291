// Stand-in of Minecraft's LevelStem: not the real game. A dimension named by its key.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;

public record LevelStem(String type) {
	public static final ResourceKey<LevelStem> OVERWORLD = ResourceKey.create("minecraft:overworld");
	public static final ResourceKey<LevelStem> NETHER = ResourceKey.create("minecraft:the_nether");
	public static final ResourceKey<LevelStem> END = ResourceKey.create("minecraft:the_end");
}
