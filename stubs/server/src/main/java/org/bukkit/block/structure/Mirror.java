// Stand-in for the Bukkit API's mirror: FRONT_BACK swaps east and west, LEFT_RIGHT north and south.
package org.bukkit.block.structure;

public enum Mirror { LEFT_RIGHT, FRONT_BACK }
