// Stand-in of Fabric Loader: not the real one. It keeps the game dir and calls the mods' main
// entrypoints, named in each fabric.mod.json on the class path, once per process.
package net.fabricmc.loader.api;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;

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
		ClassLoader loader = FabricLoader.class.getClassLoader();
		Enumeration<URL> mods = loader.getResources("fabric.mod.json");
		while (mods.hasMoreElements()) {
			try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
				JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
				if (entrypoints == null || !entrypoints.has("main")) {
					continue;
				}
				for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
					Class<?> type = Class.forName(entrypoint.getAsString(), true, loader);
					((ModInitializer) type.getConstructor().newInstance()).onInitialize();
				}
			}
		}
	}
}
