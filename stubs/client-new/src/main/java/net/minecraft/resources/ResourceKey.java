// Stand-in for the game's registry key, such as a level's dimension.
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {}
