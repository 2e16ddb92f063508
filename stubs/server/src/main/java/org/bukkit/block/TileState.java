// Stand-in for the Bukkit API's state of a block with a block entity, such as a chest.
package org.bukkit.block;

public interface TileState extends BlockState {}
