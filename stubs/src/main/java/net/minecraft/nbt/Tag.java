// Stand-in of Minecraft's NBT Tag: not the real game. Tags are written in the NBT binary layout.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
	byte getId();

	void write(DataOutput out) throws IOException;

	static Tag read(byte id, DataInput in) throws IOException {
		return switch (id) {
			case 1 -> new ByteTag(in.readByte());
			case 4 -> new LongTag(in.readLong());
			case 8 -> new StringTag(in.readUTF());
			case 10 -> CompoundTag.read(in);
			default -> throw new IOException("Unsupported NBT tag " + id);
		};
	}
}
