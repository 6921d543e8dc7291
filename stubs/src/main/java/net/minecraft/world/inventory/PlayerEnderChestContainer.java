// Stand-in of Minecraft's ender chest: not the real game. Items are named stacks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerEnderChestContainer {
	public final List<String> items = new ArrayList<>();

	public void clearContent() {
		items.clear();
	}
}
