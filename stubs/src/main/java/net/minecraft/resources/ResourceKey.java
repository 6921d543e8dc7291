// Stand-in of Minecraft's ResourceKey: not the real game.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
	public static <T> ResourceKey<T> create(String location) {
		return new ResourceKey<>(location);
	}
}
