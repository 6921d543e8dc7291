// Stand-in of Minecraft's WorldDimensions: not the real game.
package net.minecraft.world.level.levelgen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
	/** The overworld, the nether and the end. */
	public static WorldDimensions vanilla() {
		Map<ResourceKey<LevelStem>, LevelStem> stems = new LinkedHashMap<>();
		for (ResourceKey<LevelStem> key : java.util.List.of(LevelStem.OVERWORLD, LevelStem.NETHER, LevelStem.END)) {
			stems.put(key, new LevelStem(key.location()));
		}
		return new WorldDimensions(stems);
	}
}
