// Stand-in of Minecraft's Level: not the real game.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public abstract class Level {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("minecraft:overworld");
	public static final ResourceKey<Level> NETHER = ResourceKey.create("minecraft:the_nether");
	public static final ResourceKey<Level> END = ResourceKey.create("minecraft:the_end");
}
