// Stand-in of Minecraft's DerivedLevelData: not the real game. The nether's and the end's view of
// the overworld's data.
package net.minecraft.world.level.storage;

public class DerivedLevelData implements ServerLevelData {
	private final ServerLevelData wrapped;

	public DerivedLevelData(PrimaryLevelData worldData, ServerLevelData wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public RespawnData getRespawnData() {
		return wrapped.getRespawnData();
	}

	@Override
	public void setSpawn(RespawnData respawnData) {
		// The spawn belongs to the overworld's data.
	}
}
