// Stand-in of Minecraft's ServerLevel: not the real game. A level takes its seed from the
// server's world generation settings when it is built, and keeps it in a small file in its folder.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level implements AutoCloseable {
	private final MinecraftServer server;
	private final ServerLevelData levelData;
	private final ResourceKey<Level> dimension;
	private final List<CustomSpawner> customSpawners;
	private final long seed;
	private final ServerChunkCache chunkSource;
	private final Path seedFile;

	public ServerLevel(MinecraftServer server, Executor dispatcher, LevelStorageSource.LevelStorageAccess storage,
			ServerLevelData levelData, ResourceKey<Level> dimension, LevelStem stem, boolean isDebug, long biomeZoomSeed,
			List<CustomSpawner> customSpawners, boolean tickTime) throws IOException {
		this.server = server;
		this.levelData = levelData;
		this.dimension = dimension;
		this.customSpawners = customSpawners;
		this.seed = server.getWorldGenSettings().options().seed();
		this.chunkSource = new ServerChunkCache(new RandomState(seed));
		this.seedFile = storage.getLevelPath(new LevelResource("dimensions/" + dimension.location().replace(':', '/') + "/seed.txt"));
		save();
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public long getSeed() {
		return seed;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	public LevelData.RespawnData getRespawnData() {
		return levelData.getRespawnData();
	}

	public void save() throws IOException {
		Files.createDirectories(seedFile.getParent());
		Files.writeString(seedFile, Long.toString(seed));
	}

	/** The level keeps no file open, and saving is the server's work: nothing is left to write. */
	@Override
	public void close() throws IOException {
	}
}
