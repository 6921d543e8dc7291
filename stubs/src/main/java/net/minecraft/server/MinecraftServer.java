// Stand-in of Minecraft's dedicated server: not the real game. It reads server.properties,
// loads or creates the world data, runs the mods' entrypoints and the lifecycle events, builds
// the overworld, the nether and the end, ticks 20 times a second and runs the console's lines.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadLocalRandom;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Lifecycle;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
	private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
	private static final long TICK_NANOS = 50_000_000L;

	private final Path gameDir;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	/**
	 * Runs each task at once on the calling thread, where Minecraft hands level work to a
	 * background worker pool.
	 */
	private final Executor executor = Runnable::run;
	private LevelStorageSource.LevelStorageAccess storageSource;
	private PrimaryLevelData worldData;
	private WorldGenSettings worldGenSettings;
	private final PlayerList playerList = new PlayerList(this);
	private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	private final RegistryAccess registryAccess = new RegistryAccess();
	private final Queue<String> consoleLines = new ConcurrentLinkedQueue<>();
	private Thread serverThread;
	private volatile boolean running;
	private int tickCount;

	public MinecraftServer(Path gameDir) {
		this.gameDir = gameDir;
	}

	/** Start order up to SERVER_STARTED, on the thread that will tick. */
	public void startServer() throws Exception {
		serverThread = Thread.currentThread();
		Path propertiesFile = gameDir.resolve("server.properties");
		if (!Files.exists(propertiesFile)) {
			Files.createDirectories(gameDir);
			Files.writeString(propertiesFile, "level-name=world\nlevel-seed=\nhardcore=false\n");
		}
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(propertiesFile)) {
			properties.load(reader);
		}
		Path worldDir = gameDir.resolve(properties.getProperty("level-name", "world"));
		storageSource = new LevelStorageSource.LevelStorageAccess(worldDir);
		loadWorld(worldDir, properties);
		FabricLoader.getInstance().load(gameDir);
		CommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
		createLevels();
		Path lock = worldDir.resolve("session.lock");
		if (!Files.exists(lock)) {
			Files.createFile(lock);
		}
		running = true;
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
		LOGGER.info("Done: world {} with seed {}, hardcore {}", worldDir, worldGenSettings.options().seed(), isHardcore());
	}

	/** An existing world: seed from world_gen_settings.dat, the rest from level.dat. No world: a new one. */
	private void loadWorld(Path worldDir, Properties properties) throws IOException {
		Path genFile = worldDir.resolve("data/minecraft/world_gen_settings.dat");
		if (Files.exists(worldDir.resolve("level.dat"))) {
			CompoundTag gen = (CompoundTag) NbtIo.readCompressed(genFile).get("Data");
			CompoundTag data = (CompoundTag) NbtIo.readCompressed(worldDir.resolve("level.dat")).get("Data");
			worldGenSettings = new WorldGenSettings(new WorldOptions(((LongTag) gen.get("seed")).value(),
					((ByteTag) gen.get("generate_features")).value() != 0, ((ByteTag) gen.get("bonus_chest")).value() != 0),
					WorldDimensions.vanilla());
			// Only the level name and the hardcore flag come from level.dat; Minecraft restores
			// all of its level data.
			worldData = newWorldData(((StringTag) data.get("LevelName")).value(), ((ByteTag) data.get("hardcore")).value() != 0);
			return;
		}
		String seedText = properties.getProperty("level-seed", "").trim();
		long seed;
		try {
			seed = seedText.isEmpty() ? ThreadLocalRandom.current().nextLong() : Long.parseLong(seedText);
		} catch (NumberFormatException e) {
			seed = seedText.hashCode();
		}
		worldGenSettings = new WorldGenSettings(new WorldOptions(seed, true, false), WorldDimensions.vanilla());
		worldData = newWorldData(worldDir.getFileName().toString(), Boolean.parseBoolean(properties.getProperty("hardcore", "false")));
		LOGGER.info("Creating a new world with seed {}", seed);
		Files.createDirectories(genFile.getParent());
		CompoundTag root = new CompoundTag();
		root.put("Data", WorldGenSettings.CODEC.encodeStart(NbtOps.INSTANCE, worldGenSettings).resultOrPartial(LOGGER::error).orElseThrow());
		NbtIo.writeCompressed(root, genFile);
		storageSource.saveDataTag(worldData);
	}

	/**
	 * Game mode and difficulty are fixed here at survival and hard, while Minecraft takes them
	 * from server.properties.
	 */
	private static PrimaryLevelData newWorldData(String levelName, boolean hardcore) {
		LevelSettings settings = new LevelSettings(levelName, GameType.SURVIVAL,
				new LevelSettings.DifficultySettings(Difficulty.HARD, false, false), hardcore, WorldDataConfiguration.DEFAULT);
		return new PrimaryLevelData(settings, PrimaryLevelData.SpecialWorldProperty.NONE, Lifecycle.stable());
	}

	private void createLevels() throws IOException {
		WorldGenSettings settings = getWorldGenSettings();
		Map<ResourceKey<LevelStem>, LevelStem> stems = settings.dimensions().dimensions();
		long biomeSeed = BiomeManager.obfuscateSeed(settings.options().seed());
		ServerLevel overworld = new ServerLevel(this, executor, storageSource, worldData.overworldData(), Level.OVERWORLD,
				stems.get(LevelStem.OVERWORLD), false, biomeSeed, new ArrayList<>(), true);
		levels.put(Level.OVERWORLD, overworld);
		for (ResourceKey<Level> key : List.of(Level.NETHER, Level.END)) {
			levels.put(key, new ServerLevel(this, executor, storageSource, new DerivedLevelData(worldData, worldData.overworldData()),
					key, stems.get(ResourceKey.create(key.location())), false, biomeSeed, List.of(), false));
		}
		// The spawn is set on every start, for an existing world too; Minecraft sets it only once,
		// when the world is first initialized.
		worldData.setSpawn(LevelData.RespawnData.of(Level.OVERWORLD,
				overworld.getChunkSource().randomState().sampler().findSpawnPosition(), 0.0f, 0.0f));
	}

	/** Runs the console's lines, then one tick and END_SERVER_TICK. */
	public void tickServer() {
		for (String line = consoleLines.poll(); line != null; line = consoleLines.poll()) {
			handleConsoleLine(line);
		}
		// No level is ticked and START_SERVER_TICK never fires here, unlike Minecraft with Fabric
		// API.
		tickCount++;
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** Starts, ticks 20 times a second until halted, then stops. */
	public void runServer() throws Exception {
		startServer();
		long nextTick = System.nanoTime();
		while (running) {
			tickServer();
			nextTick += TICK_NANOS;
			long wait = nextTick - System.nanoTime();
			if (wait > 0) {
				Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
			} else {
				nextTick = System.nanoTime();
			}
		}
		stopServer();
	}

	/** Players disconnected, levels saved and closed, then SERVER_STOPPED. */
	public void stopServer() {
		// SERVER_STOPPING is never fired here, unlike Minecraft with Fabric API.
		LOGGER.info("Stopping server");
		running = false;
		for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
			player.connection.disconnect(Component.literal("Server closed"));
		}
		saveEverything(false, true, true);
		for (ServerLevel level : levels.values()) {
			try {
				level.close();
			} catch (IOException e) {
				LOGGER.error("Could not close {}", level.dimension(), e);
			}
		}
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	/** Queues a console line for the server thread. */
	public void console(String line) {
		consoleLines.add(line);
	}

	/** join NAME, leave NAME, die NAME, stop; any other line runs as a command. */
	public void handleConsoleLine(String line) {
		String[] words = line.trim().split("\\s+", 2);
		String name = words.length > 1 ? words[1] : "";
		ServerPlayer player = playerList.getPlayerByName(name);
		// Only this stub treats join, leave and die as console words; Minecraft runs every console
		// line as a command.
		switch (words[0]) {
			case "" -> {
			}
			case "join" -> playerList.placeNewPlayer(name);
			case "stop" -> halt(false);
			case "leave", "die" -> {
				if (player == null) {
					System.out.println("No player named " + name);
				} else if (words[0].equals("leave")) {
					playerList.remove(player);
				} else {
					System.out.println(name + " died");
					ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, new DamageSource("generic"));
				}
			}
			default -> runCommand(line).forEach(System.out::println);
		}
	}

	/** Runs a command as the console and returns what it answered, or its error. */
	public List<String> runCommand(String command) {
		CommandSourceStack source = new CommandSourceStack(this);
		try {
			commands.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.output.add(e.getMessage());
		}
		return source.output;
	}

	public boolean isRunning() {
		return running;
	}

	public void halt(boolean waitForShutdown) {
		// waitForShutdown is ignored and this returns at once; Minecraft then joins the server
		// thread.
		running = false;
	}

	public boolean isSameThread() {
		return Thread.currentThread() == serverThread;
	}

	public boolean isHardcore() {
		return worldData.isHardcore();
	}

	public boolean isSingleplayer() {
		return false;
	}

	public int getTickCount() {
		return tickCount;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public WorldGenSettings getWorldGenSettings() {
		return worldGenSettings;
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public Path getWorldPath(LevelResource resource) {
		return storageSource.getLevelPath(resource);
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	/** Saves every level and level.dat. */
	public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
		// The three flags are ignored and no player data is saved, unlike Minecraft.
		try {
			for (ServerLevel level : levels.values()) {
				level.save();
			}
			storageSource.saveDataTag(worldData);
			return true;
		} catch (IOException e) {
			LOGGER.error("Could not save the world", e);
			return false;
		}
	}
}
