// Stand-in of Minecraft's RegistryOps: not the real game. It hands each value on to its delegate.
package net.minecraft.resources;

import java.util.Map;

import com.mojang.serialization.DynamicOps;

public class RegistryOps<T> implements DynamicOps<T> {
	private final DynamicOps<T> delegate;

	public RegistryOps(DynamicOps<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public T createLong(long value) {
		return delegate.createLong(value);
	}

	@Override
	public T createBoolean(boolean value) {
		return delegate.createBoolean(value);
	}

	@Override
	public T createMap(Map<String, T> entries) {
		return delegate.createMap(entries);
	}
}
