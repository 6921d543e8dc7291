// Stand-in of Minecraft's ServerLevelData: not the real game.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {
	void setSpawn(RespawnData respawnData);
}
