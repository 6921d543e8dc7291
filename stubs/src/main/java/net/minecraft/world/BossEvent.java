// Stand-in of Minecraft's BossEvent: not the real game.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
	protected final UUID id;
	protected Component name;
	protected final BossBarColor color;
	protected final BossBarOverlay overlay;
	protected float progress;

	protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
		this.id = id;
		this.name = name;
		this.color = color;
		this.overlay = overlay;
	}

	public void setName(Component name) {
		this.name = name;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Only RED; Minecraft has seven.
	 */
	public enum BossBarColor {
		RED
	}

	/**
	 * Only PROGRESS; Minecraft adds notched overlays.
	 */
	public enum BossBarOverlay {
		PROGRESS
	}
}
