// Stand-in of Minecraft's LivingEntity: not the real game.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class LivingEntity extends Entity {
	public final List<String> effects = new ArrayList<>();
	private float health = 20.0f;

	public LivingEntity(ServerLevel level, String name) {
		super(level, name);
	}

	public void setHealth(float health) {
		// Only the maximum is enforced; the game also clamps health at zero, but here negative
		// values are kept.
		this.health = Math.min(health, getMaxHealth());
	}

	public float getMaxHealth() {
		return 20.0f;
	}

	public void removeAllEffects() {
		effects.clear();
	}
}
