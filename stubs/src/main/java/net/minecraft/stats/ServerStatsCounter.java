// Stand-in of Minecraft's ServerStatsCounter: not the real game.
package net.minecraft.stats;

public class ServerStatsCounter {
	private boolean allDirty;

	public void markAllDirty() {
		allDirty = true;
	}
}
