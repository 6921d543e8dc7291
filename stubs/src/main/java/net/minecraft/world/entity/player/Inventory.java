// Stand-in of Minecraft's player Inventory: not the real game. Items are named stacks.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	public final List<String> items = new ArrayList<>();

	public void clearContent() {
		items.clear();
	}
}
