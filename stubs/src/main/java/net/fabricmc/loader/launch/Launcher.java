// Stand-in of Fabric Loader's launch: not the real loader. It boots the real Mixin, adds the
// mixin configs named by each fabric.mod.json on the class path, and starts the stand-in
// dedicated server through a class loader that applies them.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
	private static TransformingClassLoader loader;

	private Launcher() {
	}

	/** Arguments: the game dir (default {@code run}). */
	public static void main(String[] args) throws Exception {
		String gameDir = args.length > 0 ? args[0] : "run";
		ClassLoader classLoader = boot();
		Thread.currentThread().setContextClassLoader(classLoader);
		Method main = Class.forName("net.minecraft.server.Main", true, classLoader).getMethod("main", String[].class);
		main.invoke(null, (Object) new String[] {gameDir});
	}

	/** Boots Mixin once per process and returns the loader that applies the mods' mixins. */
	public static synchronized ClassLoader boot() throws Exception {
		if (loader != null) {
			return loader;
		}
		ClassLoader parent = Launcher.class.getClassLoader();
		loader = new TransformingClassLoader(parent);
		MixinBootstrap.init();
		for (JsonObject mod : mods()) {
			if (mod.has("mixins")) {
				for (JsonElement config : mod.getAsJsonArray("mixins")) {
					Mixins.addConfiguration(config.getAsString());
				}
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		return loader;
	}

	/** Every fabric.mod.json on the class path. */
	public static List<JsonObject> mods() throws IOException {
		List<JsonObject> mods = new ArrayList<>();
		Enumeration<URL> files = Launcher.class.getClassLoader().getResources("fabric.mod.json");
		while (files.hasMoreElements()) {
			try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
				mods.add(new JsonParser().parse(reader).getAsJsonObject());
			}
		}
		return mods;
	}

	static TransformingClassLoader loader() {
		return loader;
	}
}
