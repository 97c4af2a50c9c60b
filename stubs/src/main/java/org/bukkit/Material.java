// Stand-in of the server API: the block kinds the plug-in names, with one log and one leaves kind.
package org.bukkit;

public enum Material {
    AIR, WATER, SNOW, ICE, SNOW_BLOCK, GRASS_BLOCK, DIRT, PODZOL, ROOTED_DIRT, COARSE_DIRT, OAK_LOG, OAK_LEAVES,
    WHEAT, CARROTS, POTATOES, BEETROOTS, DEAD_BUSH, FIRE, DIAMOND_ORE, IRON_ORE;

    public boolean isAir() {
        return this == AIR;
    }
}
