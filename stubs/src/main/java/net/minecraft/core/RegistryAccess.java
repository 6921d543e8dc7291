// Stand-in of Minecraft's RegistryAccess: not the real game; it holds no registries.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

public final class RegistryAccess {
	public <T> RegistryOps<T> createSerializationContext(DynamicOps<T> delegate) {
		return new RegistryOps<>(delegate);
	}
}
