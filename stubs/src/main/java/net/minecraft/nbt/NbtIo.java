// Stand-in of Minecraft's NbtIo: not the real game. A gzip file holding one named root compound.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
	private NbtIo() {
	}

	public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
			out.writeByte(tag.getId());
			out.writeUTF("");
			tag.write(out);
		}
	}

	/**
	 * Only byte, long, string and compound tags can be read here, while Minecraft's NbtIo reads
	 * every tag type.
	 */
	public static CompoundTag readCompressed(Path path) throws IOException {
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
			if (in.readByte() != 10) {
				throw new IOException("No root compound in " + path);
			}
			in.readUTF();
			return CompoundTag.read(in);
		}
	}
}
