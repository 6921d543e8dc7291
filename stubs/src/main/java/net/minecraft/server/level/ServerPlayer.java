// Stand-in of Minecraft's ServerPlayer: not the real game.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelData;

public class ServerPlayer extends LivingEntity {
	public ServerGamePacketListenerImpl connection;
	public int experienceLevel;
	public int totalExperience;
	private final UUID uuid;
	private final Inventory inventory = new Inventory();
	private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
	private final FoodData foodData = new FoodData();
	private GameType gameMode = GameType.SURVIVAL;
	private LevelData.RespawnData respawnPosition;

	public ServerPlayer(ServerLevel level, String name, UUID uuid) {
		super(level, name);
		this.uuid = uuid;
	}

	public UUID getUUID() {
		return uuid;
	}

	public boolean setGameMode(GameType gameMode) {
		boolean changed = this.gameMode != gameMode;
		this.gameMode = gameMode;
		return changed;
	}

	public void sendSystemMessage(Component message) {
		connection.print("chat: " + message);
	}

	/**
	 * The sendMessage flag is ignored here, and the respawn point is only stored; the game's
	 * version can also send the player a message about the new respawn point.
	 */
	public void setRespawnPosition(LevelData.RespawnData respawnPosition, boolean sendMessage) {
		this.respawnPosition = respawnPosition;
	}

	public ServerStatsCounter getStats() {
		return level.getServer().getPlayerList().getPlayerStats(this);
	}

	public PlayerAdvancements getAdvancements() {
		return level.getServer().getPlayerList().getPlayerAdvancements(this);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public PlayerEnderChestContainer getEnderChestInventory() {
		return enderChest;
	}

	public FoodData getFoodData() {
		return foodData;
	}

	public void giveExperienceLevels(int levels) {
		experienceLevel = Math.max(0, experienceLevel + levels);
	}

	/**
	 * Only totalExperience changes here; the game's version also fills the experience bar and
	 * raises experienceLevel as points add up.
	 */
	public void giveExperiencePoints(int points) {
		totalExperience = Math.max(0, totalExperience + points);
	}
}
