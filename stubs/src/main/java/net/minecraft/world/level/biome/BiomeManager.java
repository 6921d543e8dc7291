// Stand-in of Minecraft's BiomeManager: not the real game. The biome seed is a SHA-256 hash of the
// world seed.
package net.minecraft.world.level.biome;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class BiomeManager {
	private BiomeManager() {
	}

	public static long obfuscateSeed(long seed) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(ByteBuffer.allocate(8).putLong(seed).array());
			return ByteBuffer.wrap(hash).getLong();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
