// Stand-in of Minecraft's CommandBuildContext: not the real game; only its type is used.
package net.minecraft.commands;

public final class CommandBuildContext {
}
