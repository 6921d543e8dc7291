// Stand-in of Minecraft's RandomState: not the real game. Its sampler finds a spawn from the seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;

public final class RandomState {
	private final Sampler sampler;

	public RandomState(long seed) {
		this.sampler = new Sampler(seed);
	}

	public Sampler sampler() {
		return sampler;
	}

	public record Sampler(long seed) {
		public BlockPos findSpawnPosition() {
			return new BlockPos((int) Math.floorMod(seed, 512L) - 256, 64, (int) Math.floorMod(seed >> 16, 512L) - 256);
		}
	}
}
