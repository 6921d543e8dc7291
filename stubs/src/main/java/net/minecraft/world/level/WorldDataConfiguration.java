// Stand-in of Minecraft's WorldDataConfiguration: not the real game; it holds no data packs.
package net.minecraft.world.level;

public final class WorldDataConfiguration {
	public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

	private WorldDataConfiguration() {
	}
}
