// Stand-in of the server API: the biomes of the stand-in world.
package org.bukkit.block;

public enum Biome {
    FOREST, PLAINS
}
