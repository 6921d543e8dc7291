// Stand-in of Minecraft's LevelStorageSource: not the real game. The world folder and its level.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;

public final class LevelStorageSource {
	private LevelStorageSource() {
	}

	public static class LevelStorageAccess {
		private final Path levelDirectory;

		public LevelStorageAccess(Path levelDirectory) {
			this.levelDirectory = levelDirectory;
		}

		public Path getLevelPath(LevelResource resource) {
			return levelDirectory.resolve(resource.id()).normalize();
		}

		/** Writes level.dat: the level name and whether the world is hardcore. */
		public void saveDataTag(PrimaryLevelData worldData) throws IOException {
			CompoundTag data = new CompoundTag();
			data.put("LevelName", new StringTag(worldData.getLevelName()));
			data.put("hardcore", new ByteTag((byte) (worldData.isHardcore() ? 1 : 0)));
			CompoundTag root = new CompoundTag();
			root.put("Data", data);
			Files.createDirectories(levelDirectory);
			NbtIo.writeCompressed(root, levelDirectory.resolve("level.dat"));
		}
	}
}
