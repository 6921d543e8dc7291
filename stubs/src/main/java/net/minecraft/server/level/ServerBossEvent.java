// Stand-in of Minecraft's ServerBossEvent: not the real game. Players see the bar through their
// connection: shown, hidden or renamed.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
	private final Set<ServerPlayer> players = new LinkedHashSet<>();
	private boolean visible = true;

	public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
		super(id, name, color, overlay);
	}

	@Override
	public void setName(Component name) {
		// Plain text is compared, where Minecraft compares the components themselves; players get
		// a printed line instead of a boss event packet.
		boolean changed = !name.getString().equals(this.name.getString());
		super.setName(name);
		if (changed && visible) {
			players.forEach(player -> player.connection.print("boss bar: " + name));
		}
	}

	public void setVisible(boolean visible) {
		if (visible != this.visible) {
			this.visible = visible;
			players.forEach(player -> player.connection.print(visible ? "boss bar shown: " + name : "boss bar hidden"));
		}
	}

	public void addPlayer(ServerPlayer player) {
		if (players.add(player) && visible) {
			player.connection.print("boss bar shown: " + name);
		}
	}

	public void removePlayer(ServerPlayer player) {
		if (players.remove(player) && visible) {
			player.connection.print("boss bar hidden");
		}
	}

	public Collection<ServerPlayer> getPlayers() {
		return Collections.unmodifiableSet(players);
	}
}
