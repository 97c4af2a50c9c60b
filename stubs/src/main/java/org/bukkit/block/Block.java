// Stand-in of the server API: one cell of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() {
        return y;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /**
     * Biome comes from x alone; Bukkit reads the world's stored biome.
     */
    public Biome getBiome() {
        return x < 0 ? Biome.FOREST : Biome.PLAINS;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
