// Stand-in of Fabric Loader: not the real one. It keeps the game dir and calls the mods' main
// entrypoints, named in each fabric.mod.json on the class path, once per process.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.launch.Launcher;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private Path gameDir = Path.of(".");
	private boolean initialized;

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		return gameDir;
	}

	/** Sets the game dir, and on the first call runs every mod's main entrypoints. */
	public void load(Path gameDir) throws Exception {
		this.gameDir = gameDir;
		if (initialized) {
			return;
		}
		initialized = true;
		for (JsonObject mod : Launcher.mods()) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has("main")) {
				continue;
			}
			for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
				Class<?> type = Class.forName(entrypoint.getAsString(), true, FabricLoader.class.getClassLoader());
				((ModInitializer) type.getConstructor().newInstance()).onInitialize();
			}
		}
	}
}
