// Stand-in of Minecraft's NbtOps: not the real game.
package net.minecraft.nbt;

import java.util.Map;

import com.mojang.serialization.DynamicOps;

/**
 * Only longs, booleans and maps can be made here, unlike Minecraft's NbtOps.
 */
public final class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();

	private NbtOps() {
	}

	@Override
	public Tag createLong(long value) {
		return new LongTag(value);
	}

	@Override
	public Tag createBoolean(boolean value) {
		return new ByteTag((byte) (value ? 1 : 0));
	}

	@Override
	public Tag createMap(Map<String, Tag> entries) {
		CompoundTag compound = new CompoundTag();
		entries.forEach(compound::put);
		return compound;
	}
}
