// Stand-in of Minecraft's LongTag: not the real game.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements Tag {
	@Override
	public byte getId() {
		return 4;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeLong(value);
	}
}
