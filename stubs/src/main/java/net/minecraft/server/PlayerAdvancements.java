// Stand-in of Minecraft's PlayerAdvancements: not the real game; it tracks no advancements.
package net.minecraft.server;

public class PlayerAdvancements {
	/** No criterion listeners are registered here, so there is nothing to unregister. */
	public void stopListening() {
	}
}
