package com.mitavan;

import com.mitavan.mixin.MinecraftServerAccessor;
import com.mitavan.mixin.PlayerListAccessor;
import com.mitavan.mixin.ServerLevelAccessor;
import com.mojang.serialization.Lifecycle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reinicia el mundo en el proceso vivo del servidor, sin detenerlo.
 *
 * <p>Se genera una seed nueva, se cierran y borran los niveles viejos, se
 * construyen los tres {@link ServerLevel} nuevos (overworld, nether, end) con un
 * {@link PrimaryLevelData} nuevo, se escribe {@code world_gen_settings.dat} y
 * {@code level.dat}, y se transfiere a los jugadores al mundo nuevo con el estado
 * reseteado.
 *
 * <p>Si algo falla antes de empezar a sustituir el mundo, los jugadores vuelven
 * del limbo y el servidor sigue igual. Si falla después, se escribe el marcador
 * de reinicio y se detiene el servidor en vez de dejarlo sobre un mundo a medias.
 */
public final class HotWorldResetManager {

    /**
     * All log lines from this class go to the shared "mitavan" logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("mitavan");

    /**
     * Deletion gets three passes with a 250 ms pause only between passes, so failing deletes add
     * at most 500 ms of waiting.
     */
    private static final int DELETE_ATTEMPTS = 3;
    private static final long DELETE_RETRY_DELAY_MS = 250L;
    /**
     * Players are kept at this Y below the old spawn while the world is taken down.
     */
    private static final int LIMBO_Y = -70;

    /**
     * Ajustes de generación del mundo nuevo. Se arma antes de construir los
     * niveles nuevos y, si el reset falla, vuelve al valor que tenía al empezar.
     */
    private static WorldGenSettings worldGenOverride;

    /**
     * Si está activo, el mundo nuevo debe tratarse como hardcore.
     */
    private static boolean hardcoreOverride;

    private HotWorldResetManager() {}

    /**
     * Ajustes de generación del mundo nuevo; ver {@link #worldGenOverride}.
     */
    public static WorldGenSettings getWorldGenOverride() {
        return worldGenOverride;
    }

    /**
     * Passing null disarms the override. perform() treats a change of this value during the reset
     * as proof that the world replacement has started.
     */
    public static void setWorldGenOverride(WorldGenSettings settings) {
        worldGenOverride = settings;
    }

    /** Si el hardcore forzado a true debe aplicarse al nuevo mundo. */
    public static boolean isHardcoreOverrideActive() {
        return hardcoreOverride;
    }

    /**
     * Ejecuta el hot reset completo.
     * Debe ejecutarse en el hilo del servidor; si no, aborta y devuelve false.
     *
     * @return true si el mundo nuevo quedó instalado
     */
    public static boolean perform(MinecraftServer server) {
        // The levels map, player list and world data are changed in place, so any other thread is
        // refused before anything is touched.
        if (!server.isSameThread()) {
            LOGGER.error("[Hardcore Rebirth] Hot reset abortado: no se ejecuta en el hilo del servidor.");
            return false;
        }

        long startNanos = System.nanoTime();
        LOGGER.info("[Hardcore Rebirth] Hot reset iniciado");

        // Declared outside the try so the catch block can hand the new seed to emergencyFallback.
        long seed = 0L;
        // An earlier successful reset leaves the override armed for the current world; only a
        // change from this value shows that this reset started replacing the world.
        WorldGenSettings overrideBefore = worldGenOverride;
        try {
            MinecraftServerAccessor serverAccessor = (MinecraftServerAccessor) server;
            WorldGenSettings oldSettings = server.getWorldGenSettings();
            WorldOptions oldOptions = oldSettings.options();
            WorldDimensions oldDimensions = oldSettings.dimensions();
            boolean structures = oldOptions.generateStructures();
            boolean bonusChest = oldOptions.generateBonusChest();
            // ── 1. Generar seed ────────────────────────────────────────────────
            seed = ThreadLocalRandom.current().nextLong();
            LOGGER.info("[Hardcore Rebirth] Generating new seed: {}", seed);
            // The new seed goes into server.properties before any world state changes.
            ServerPropertiesFile.setProperty("level-seed", Long.toString(seed));

            // ── 2. WorldGenSettings nuevo ───────────────────────────────────────
            WorldOptions newOptions = new WorldOptions(seed, structures, bonusChest);
            // Only the seed changes. The dimension set and its stems are carried over from the
            // current world.
            WorldGenSettings newSettings = new WorldGenSettings(newOptions, oldDimensions);

            // ── 3. PrimaryLevelData nuevo ───────────────────────────────────────
            String levelName = server.getWorldPath(LevelResource.ROOT).getFileName().toString();
            // Survival on hard difficulty is fixed here, whatever the old world used.
            LevelSettings newLevelSettings = new LevelSettings(
                    levelName,
                    GameType.SURVIVAL,
                    new LevelSettings.DifficultySettings(
                            Difficulty.HARD,
                            true,
                            true
                    ),
                    false,
                    WorldDataConfiguration.DEFAULT
            );
            PrimaryLevelData newWorldData = new PrimaryLevelData(
                    newLevelSettings,
                    PrimaryLevelData.SpecialWorldProperty.NONE,
                    Lifecycle.stable()
            );
            ServerLevelData newServerLevelData = newWorldData.overworldData();

            // This is the server's own map, so the swap in step 7 takes effect directly on the
            // running server.
            Map<ResourceKey<Level>, ServerLevel> levels = serverAccessor.getLevels();

            // Taken before the map is cleared. It is needed for the limbo position and the custom
            // spawners.
            ServerLevel oldOverworld = server.overworld();

            // ── 4. Mover a los jugadores al limbo ───────────────────────────────
            ResetManager.setHotPhase(ResetManager.State.LIMBO);
            // With no players, or when players are being disconnected, nobody needs hiding, so the
            // limbo step is skipped.
            if (!ResetManager.isDisconnectingPlayers() && !server.getPlayerList().getPlayers().isEmpty()) {
                LOGGER.info("[Hardcore Rebirth] Moving players to limbo");
                sendPlayersToLimbo(server, oldOverworld);
            } else {
                LOGGER.info("[Hardcore Rebirth] Sin jugadores que ocultar (desconexión limpia): limbo omitido.");
            }

            // ── 5. Guardar, cerrar los niveles viejos y borrar el archivo ───────
            ResetManager.setHotPhase(ResetManager.State.UNLOADING_OLD_WORLD);
            LOGGER.info("[Hardcore Rebirth] Saving world");
            try {
                // Save errors are logged but do not stop the reset, because these files are
                // deleted a few steps later.
                server.saveEverything(false, true, true);
            } catch (Exception e) {
                LOGGER.error("[Hardcore Rebirth] No se pudo guardar el mundo antes del reinicio.", e);
            }
            // A partir de aquí el mundo se está sustituyendo: un fallo inesperado
            // activa el fallback de emergencia.
            setWorldGenOverride(newSettings);
            // A copy is iterated so that closing levels does not run over the live map.
            List<ServerLevel> oldLevels = new ArrayList<>(levels.values());
            for (ServerLevel level : oldLevels) {
                try {
                    // One failing close is logged and the remaining levels are still closed.
                    level.close();
                } catch (IOException e) {
                    LOGGER.error("[Hardcore Rebirth] Error cerrando el nivel {}: {}", level.dimension(), e.toString());
                }
            }

            ResetManager.setHotPhase(ResetManager.State.DELETING_OLD_WORLD);
            Path worldRoot = server.getWorldPath(LevelResource.ROOT);
            // The old levels are already closed at this point, so a failed delete cannot return to
            // the old world and goes to the emergency path.
            if (!deleteWorldContents(worldRoot)) {
                return emergencyFallback(server, seed, "no se pudo borrar el save antiguo por completo");
            }

            ResetManager.setHotPhase(ResetManager.State.CREATING_NEW_WORLD);

            // ── 6. Construir el mundo nuevo ─────────────────────────────────────
            Map<ResourceKey<LevelStem>, LevelStem> stems = newSettings.dimensions().dimensions();
            LevelStem overworldStem = stems.get(LevelStem.OVERWORLD);
            LevelStem netherStem = stems.get(LevelStem.NETHER);
            LevelStem endStem = stems.get(LevelStem.END);
            if (overworldStem == null || netherStem == null || endStem == null) {
                return emergencyFallback(server, seed, "no se encontraron los LevelStem del mundo actual");
            }
            // The hashed seed is shared by all three new levels.
            long obfuscatedSeed = BiomeManager.obfuscateSeed(seed);
            // The overworld's custom spawners are reused. Nether and end get an empty list.
            List<CustomSpawner> spawners = ((ServerLevelAccessor) oldOverworld).getCustomSpawners();

            // Declared outside the try so they are definitely assigned after it.
            ServerLevel newOverworld;
            ServerLevel newNether;
            ServerLevel newEnd;
            try {
                newOverworld = new ServerLevel(
                        server, serverAccessor.getExecutor(), serverAccessor.getStorageSource(),
                        newServerLevelData, Level.OVERWORLD, overworldStem, false, obfuscatedSeed, spawners, true
                );
                // Nether and end wrap the overworld data, so they share its spawn, time and
                // settings.
                newNether = new ServerLevel(
                        server, serverAccessor.getExecutor(), serverAccessor.getStorageSource(),
                        new DerivedLevelData(newWorldData, newServerLevelData), Level.NETHER, netherStem,
                        false, obfuscatedSeed, List.of(), false
                );
                newEnd = new ServerLevel(
                        server, serverAccessor.getExecutor(), serverAccessor.getStorageSource(),
                        new DerivedLevelData(newWorldData, newServerLevelData), Level.END, endStem,
                        false, obfuscatedSeed, List.of(), false
                );
            } catch (Exception e) {
                LOGGER.error("[Hardcore Rebirth] No se pudieron construir los ServerLevel nuevos.", e);
                return emergencyFallback(server, seed, "no se pudieron construir los niveles nuevos");
            }

            // ── 7. Conmutar a los niveles nuevos ────────────────────────────────
            levels.clear();
            levels.put(Level.OVERWORLD, newOverworld);
            levels.put(Level.NETHER, newNether);
            levels.put(Level.END, newEnd);
            serverAccessor.setWorldData(newWorldData);

            // Activa el hardcore forzado del mundo nuevo
            hardcoreOverride = true;
            // A spawn failure is only logged, and the level keeps whatever spawn the new data
            // already had.
            try {
                BlockPos spawnPos = newOverworld.getChunkSource().randomState().sampler().findSpawnPosition();
                newServerLevelData.setSpawn(LevelData.RespawnData.of(Level.OVERWORLD, spawnPos, 0.0f, 0.0f));
            } catch (Exception e) {
                LOGGER.error("[Hardcore Rebirth] No se pudo preparar el spawn del mundo nuevo.", e);
            }

            // ── 8. Persistir world_gen_settings.dat y level.dat ─────────────────
            Path worldGenSettingsPath = worldRoot.resolve("data").resolve("minecraft").resolve("world_gen_settings.dat");
            // A failure here is only logged. The running server keeps the new world, but a process
            // restart cannot load it.
            try {
                Files.createDirectories(worldGenSettingsPath.getParent());
                RegistryOps<Tag> ops = server.registryAccess().createSerializationContext(NbtOps.INSTANCE);
                Tag encoded = WorldGenSettings.CODEC.encodeStart(ops, newSettings)
                        .resultOrPartial(err -> LOGGER.error("[Hardcore Rebirth] Error codificando world_gen_settings.dat: {}", err))
                        .orElseThrow(() -> new IllegalStateException("WorldGenSettings no codificable"));
                // The encoded settings are stored under the "Data" key of the root compound.
                CompoundTag root = new CompoundTag();
                root.put("Data", encoded);
                NbtIo.writeCompressed(root, worldGenSettingsPath);
                LOGGER.info("[Hardcore Rebirth] world_gen_settings.dat escrito (seed {}).", seed);
            } catch (Exception e) {
                LOGGER.error("[Hardcore Rebirth] NO se pudo escribir {}: el mundo NO cargará al reiniciar el proceso del servidor.", worldGenSettingsPath, e);
            }
            try {
                // If level.dat cannot be written, the error is logged and the reset still
                // completes.
                serverAccessor.getStorageSource().saveDataTag(newWorldData);
            } catch (Exception e) {
                LOGGER.error("[Hardcore Rebirth] No se pudo persistir level.dat del mundo nuevo.", e);
            }

            // ── 9. Resetear y transferir a los jugadores ────────────────────────
            ResetManager.setHotPhase(ResetManager.State.TRANSFERRING_PLAYERS);
            if (!ResetManager.isDisconnectingPlayers()) {
                PlayerList playerList = server.getPlayerList();
                // Vaciar los mapas de stats/advancements en memoria del mundo viejo.
                ((PlayerListAccessor) playerList).getStatsMap().clear();
                // Old trackers stop listening for criteria first, so they do not stay registered.
                ((PlayerListAccessor) playerList).getAdvancementsMap().values().forEach(PlayerAdvancements::stopListening);
                ((PlayerListAccessor) playerList).getAdvancementsMap().clear();
                // A copy is taken because respawn swaps each player's entry in the list during the
                // loop.
                for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
                    try {
                        // A failure for one player is logged and the others are still transferred.
                        transferPlayer(server, player, newOverworld);
                    } catch (Exception e) {
                        LOGGER.error("[Hardcore Rebirth] Error moviendo a {} al nuevo mundo.", player.getName().getString(), e);
                    }
                }
            } else {
                LOGGER.info("[Hardcore Rebirth] Sin jugadores que transferir (desconexión limpia): volverán a entrar por login.");
            }

            // ── 10. Actualizar el número de ronda ───────────────────────────────
            RebirthState.setAttemptNumber(RebirthState.getAttemptNumber() + 1);

            // Nanoseconds become milliseconds here, for example 2_500_000_000 ns becomes 2500 ms.
            long elapsedMs = (System.nanoTime() - startNanos) / 1_000_000L;
            LOGGER.info("[Hardcore Rebirth] Hot reset completado en {} ms — RUN #{}\n", elapsedMs, RebirthState.getAttemptNumber());
            return true;
        } catch (Exception e) {
            // Si este reset ya había armado el override de generación, el mundo quedó a medias
            // de sustituir: desarmarlo y activar el fallback de emergencia. Si no, el
            // reset se anuncia fallido, los jugadores vuelven del limbo y el servidor
            // sigue igual.
            boolean worldBeingReplaced = worldGenOverride != overrideBefore;
            // Both overrides go back to what the current world had (armed only after an earlier
            // successful reset) before deciding how to recover; the emergency path disarms them.
            setWorldGenOverride(overrideBefore);
            hardcoreOverride = overrideBefore != null;
            if (worldBeingReplaced) {
                LOGGER.error("[Hardcore Rebirth] Error inesperado tras comenzar la sustitución del mundo. Activando el fallback de emergencia.", e);
                return emergencyFallback(server, seed, "error inesperado durante la sustitución del mundo");
            } else {
                LOGGER.error("[Hardcore Rebirth] Hot reset falló antes de tocar el mundo (nada fue modificado).", e);
                // Devolver a los jugadores del limbo al spawn viejo
                ServerLevel oldOverworld = server.overworld();
                if (oldOverworld != null) {
                    restorePlayersFromLimbo(server, oldOverworld);
                }
                return false;
            }
        }
    }

    /**
     * Mueve a todos al limbo: invulnerables, sin gravedad y bajo el spawn viejo
     * (Y = {@value #LIMBO_Y}), mientras se desmonta el mundo.
     */
    private static void sendPlayersToLimbo(MinecraftServer server, ServerLevel oldOverworld) {
        BlockPos oldSpawn = oldOverworld.getRespawnData().pos();
        // X and Z of the old spawn are kept and only Y changes. For example, spawn (100, 64, -20)
        // becomes (100, -70, -20), and the player lands at (100.5, -70, -19.5).
        BlockPos voidPos = new BlockPos(oldSpawn.getX(), LIMBO_Y, oldSpawn.getZ());
        // A copy of the player list is iterated, and a failure for one player does not stop the
        // rest.
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
            try {
                player.setInvulnerable(true);
                player.setNoGravity(true);
                // Velocity is zeroed and pitch reset to 0, while yaw is kept.
                player.teleport(new TeleportTransition(
                        oldOverworld,
                        Vec3.atBottomCenterOf(voidPos),
                        Vec3.ZERO,
                        player.getYRot(),
                        0.0f,
                        TeleportTransition.DO_NOTHING
                ));
            } catch (Exception e) {
                LOGGER.error("[Hardcore Rebirth] No se pudo mover a {} al limbo.", player.getName().getString(), e);
            }
        }
    }

    /**
     * Devuelve a los jugadores del limbo al spawn viejo, restaurando lo que
     * {@link #sendPlayersToLimbo} les quitó (vulnerabilidad y gravedad).
     */
    private static void restorePlayersFromLimbo(MinecraftServer server, ServerLevel oldOverworld) {
        // This is the same spawn that sendPlayersToLimbo used for X and Z, now at its real height.
        BlockPos spawn = oldOverworld.getRespawnData().pos();
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
            try {
                // Both flags are restored before the teleport so players land as normal vulnerable
                // entities.
                player.setInvulnerable(false);
                player.setNoGravity(false);
                player.teleport(new TeleportTransition(
                        oldOverworld,
                        Vec3.atBottomCenterOf(spawn),
                        Vec3.ZERO,
                        player.getYRot(),
                        0.0f,
                        TeleportTransition.DO_NOTHING
                ));
            } catch (Exception e) {
                LOGGER.error("[Hardcore Rebirth] No se pudo restaurar a {} desde el limbo.", player.getName().getString(), e);
            }
        }
    }

    /**
     * Reemplaza el {@link ServerPlayer} existente por uno nuevo mediante el respawn
     * vanilla en el mundo reconstruido y le resetea el estado.
     *
     * <p>Si el respawn falla, se teletransporta al jugador original al spawn del
     * mundo nuevo y se le resetea el estado.
     */
    private static void transferPlayer(MinecraftServer server, ServerPlayer player, ServerLevel newOverworld) {
        try {
            // Quitar el punto de respawn del mundo viejo antes del respawn
            player.setRespawnPosition(null, false);

            // respawn() returns a new ServerPlayer. From here on the old object is no longer the
            // one in the list, so the reset is applied to the new one.
            ServerPlayer fresh = server.getPlayerList().respawn(player, false, Entity.RemovalReason.CHANGED_DIMENSION);
            resetPlayer(fresh);

            // Marcar todas las stats como pendientes de sincronizar.
            fresh.getStats().markAllDirty();
            fresh.getAdvancements();
        } catch (Exception e) {
            LOGGER.error("[Hardcore Rebirth] Falló el respawn de {}; intentando teletransporte directo.", player.getName().getString(), e);
            // Fallback: teletransporte directo del jugador original al spawn nuevo.
            BlockPos spawn = newOverworld.getRespawnData().pos();
            player.teleport(new TeleportTransition(
                    newOverworld,
                    Vec3.atBottomCenterOf(spawn),
                    Vec3.ZERO,
                    player.getYRot(),
                    player.getXRot(),
                    TeleportTransition.DO_NOTHING
            ));
            // The fallback keeps the original object, so the reset is applied to it instead.
            resetPlayer(player);
        }
    }

    /**
     * Deja al jugador limpio: inventario y ender chest vacíos, hambre completa, sin
     * efectos, vida llena, vulnerable y con gravedad, en survival, sin nivel ni XP
     * y sin punto de respawn.
     */
    private static void resetPlayer(ServerPlayer player) {
        player.getInventory().clearContent();
        player.getEnderChestInventory().clearContent();

        FoodData foodData = player.getFoodData();
        // 20 is the top of the food bar, and saturation is set to the same value.
        foodData.setFoodLevel(20);
        foodData.setSaturation(20.0f);

        player.removeAllEffects();
        player.setHealth(player.getMaxHealth());
        player.setInvulnerable(false);
        player.setNoGravity(false);
        player.setGameMode(GameType.SURVIVAL);

        // Adding the negated current values brings level and points to zero. For example, level 5
        // with 100 total points becomes -5 levels and then -100 points.
        player.giveExperienceLevels(-player.experienceLevel);
        player.giveExperiencePoints(-player.totalExperience);

        // Sin cama: la del mundo viejo ya no existe.
        player.setRespawnPosition(null, false);
    }

    /**
     * Vacía el directorio del mundo, salvo {@code session.lock}, con hasta
     * {@value #DELETE_ATTEMPTS} intentos. Si no queda todo borrado, devuelve false
     * para no instalar el mundo nuevo sobre archivos viejos.
     */
    private static boolean deleteWorldContents(Path worldRoot) {
        // Both paths are made absolute and normalized, so that ".", ".." and relative paths cannot
        // defeat the startsWith check below.
        Path gameDir = FabricLoader.getInstance().getGameDir().toAbsolutePath().normalize();
        Path root = worldRoot.toAbsolutePath().normalize();

        // Salvaguarda: se borra SOLO si el directorio del mundo es un descendiente
        // estricto del directorio del juego.
        if (root.equals(gameDir) || !root.startsWith(gameDir)) {
            LOGGER.error("[Hardcore Rebirth] ABORTADO: el directorio del mundo ({}) no es válido (game dir: {}). No se borra nada.", root, gameDir);
            return false;
        }
        // A world directory that is already gone counts as a successful delete.
        if (!Files.isDirectory(root)) {
            LOGGER.info("[Hardcore Rebirth] El mundo ({}) ya no existe; nada que borrar.", root);
            return true;
        }

        for (int attempt = 1; attempt <= DELETE_ATTEMPTS; attempt++) {
            boolean complete = true;
            try (Stream<Path> walk = Files.walk(root)) {
                // In reverse lexical order a path's children come before the path itself, so each
                // directory is already empty when its turn comes.
                List<Path> paths = walk
                        .sorted(Comparator.reverseOrder()) // archivos y subdirectorios antes que el padre
                        .filter(path -> !path.equals(root))
                        .filter(path -> !"session.lock".equals(path.getFileName().toString()))
                        .toList();
                for (Path path : paths) {
                    try {
                        // deleteIfExists tolerates entries that disappear between the walk and the
                        // delete.
                        Files.deleteIfExists(path);
                    } catch (IOException e) {
                        complete = false;
                        LOGGER.warn("[Hardcore Rebirth] No se pudo borrar {} (intento {}/{}): {}", path, attempt, DELETE_ATTEMPTS, e.toString());
                    }
                }
            } catch (IOException e) {
                complete = false;
                LOGGER.warn("[Hardcore Rebirth] Error recorriendo el mundo (intento {}/{}): {}", attempt, DELETE_ATTEMPTS, e.toString());
            }

            if (complete) {
                LOGGER.info("[Hardcore Rebirth] World deleted successfully");
                return true;
            }
            // There is no pause after the last pass.
            if (attempt < DELETE_ATTEMPTS) {
                try {
                    Thread.sleep(DELETE_RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and retrying stops, so the method returns
                    // false.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        LOGGER.error("[Hardcore Rebirth] No se pudo borrar el save antiguo por completo; no se instala el mundo nuevo sobre archivos viejos.");
        return false;
    }

    /**
     * Respuesta a un fallo posterior a empezar a destruir el mundo: desarma los
     * overrides, escribe el marcador de reinicio para el siguiente arranque y
     * detiene el servidor con {@code halt}.
     */
    private static boolean emergencyFallback(MinecraftServer server, long newSeed, String reason) {
        LOGGER.error("[Hardcore Rebirth] EMERGENCIA: {}. Se escribe el marcador y se detiene el servidor para un reinicio seguro.", reason);
        setWorldGenOverride(null);
        hardcoreOverride = false;
        // The phase is reset to IDLE before the server stops.
        ResetManager.setHotPhase(ResetManager.State.IDLE);

        // The marker stores the next run number and the new seed, so the next start can redo the
        // reset.
        if (!ResetMarker.write(RebirthState.getAttemptNumber() + 1, newSeed, ResetManager.getTriggeringPlayerName())) {
            LOGGER.error("[Hardcore Rebirth] No se pudo escribir el marcador de emergencia; el siguiente arranque no relanzará automáticamente.");
        }
        try {
            // If halt throws, the error is logged and false is still returned.
            server.halt(false);
        } catch (Exception e) {
            LOGGER.error("[Hardcore Rebirth] No se pudo detener el servidor limpiamente.", e);
        }
        return false;
    }
}
