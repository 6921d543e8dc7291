// Stand-in of Minecraft's CustomSpawner: not the real game; only its type is used.
package net.minecraft.world.level;

public interface CustomSpawner {
}
