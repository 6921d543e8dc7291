// Stand-in of Minecraft's ServerChunkCache: not the real game; it holds no chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
	private final RandomState randomState;

	public ServerChunkCache(RandomState randomState) {
		this.randomState = randomState;
	}

	public RandomState randomState() {
		return randomState;
	}
}
