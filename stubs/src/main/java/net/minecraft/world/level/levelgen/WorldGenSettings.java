// Stand-in of Minecraft's WorldGenSettings: not the real game. Its codec writes the options;
// the stand-in server reads the seed back from world_gen_settings.dat.
package net.minecraft.world.level.levelgen;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record WorldGenSettings(WorldOptions options, WorldDimensions dimensions) {
	public static final Codec<WorldGenSettings> CODEC = new Codec<>() {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, WorldGenSettings settings) {
			Map<String, T> entries = new LinkedHashMap<>();
			entries.put("seed", ops.createLong(settings.options().seed()));
			entries.put("generate_features", ops.createBoolean(settings.options().generateStructures()));
			entries.put("bonus_chest", ops.createBoolean(settings.options().generateBonusChest()));
			return DataResult.success(ops.createMap(entries));
		}
	};
}
