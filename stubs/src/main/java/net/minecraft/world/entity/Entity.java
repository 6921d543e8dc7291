// Stand-in of Minecraft's Entity: not the real game.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private final Component name;
	protected ServerLevel level;
	protected Vec3 position = Vec3.ZERO;
	private float yRot;
	private float xRot;
	private boolean invulnerable;
	private boolean noGravity;

	protected Entity(ServerLevel level, String name) {
		this.level = level;
		this.name = Component.literal(name);
	}

	public Component getName() {
		return name;
	}

	public ServerLevel level() {
		return level;
	}

	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	/**
	 * The transition's deltaMovement is ignored, while the game applies it as the entity's new
	 * motion.
	 */
	public void teleport(TeleportTransition transition) {
		level = transition.newLevel();
		position = transition.position();
		yRot = transition.yRot();
		xRot = transition.xRot();
		transition.postTeleportTransition().onTransition(this);
	}

	public enum RemovalReason {
		CHANGED_DIMENSION
	}
}
