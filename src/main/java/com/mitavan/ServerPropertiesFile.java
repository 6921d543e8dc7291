package com.mitavan;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edita {@code server.properties} en la raíz del juego, línea a línea: cambia una clave y deja
 * intactas las demás líneas, comentarios incluidos.
 */
public final class ServerPropertiesFile {
	private static final Logger LOGGER = LoggerFactory.getLogger("mitavan");
	public static final String FILE_NAME = "server.properties";

	private ServerPropertiesFile() {
	}

	/**
	 * Pone {@code key=value}: sustituye la línea de la clave, o la añade al final si no estaba.
	 *
	 * @return {@code false} si el archivo no se pudo leer o escribir
	 */
	public static boolean setProperty(String key, String value) {
		Path file = FabricLoader.getInstance().getGameDir().resolve(FILE_NAME);
		try {
			List<String> lines = new ArrayList<>(Files.readAllLines(file, StandardCharsets.ISO_8859_1));
			boolean replaced = false;
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i).trim();
				if (!line.startsWith("#") && !line.startsWith("!") && line.split("[=:]", 2)[0].trim().equals(key)) {
					lines.set(i, key + "=" + value);
					replaced = true;
				}
			}
			if (!replaced) {
				lines.add(key + "=" + value);
			}
			Files.write(file, lines, StandardCharsets.ISO_8859_1);
			return true;
		} catch (IOException e) {
			LOGGER.error("[Hardcore Rebirth] No se pudo actualizar {} ({}={}).", file, key, value, e);
			return false;
		}
	}
}
