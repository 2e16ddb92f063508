// Stand-in for the Bukkit API's rotation; the ordinal is the number of clockwise quarter turns.
package org.bukkit.block.structure;

public enum StructureRotation { NONE, CLOCKWISE_90 }
