// Stand-in of the server API: a flat world in memory, grass at y 64 over dirt down to y -64, air
// above; biome FOREST where x < 0, PLAINS elsewhere.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Fireball;

public class World {
    private record Cell(int x, int y, int z) {
    }

    public final List<Fireball> fireballs = new ArrayList<>();
    private final String name;
    private final Map<Cell, Material> changed = new HashMap<>();
    private int top = 64;
    private boolean storm, thundering;

    public World(String name) {
        this.name = name;
    }

    public Material getType(int x, int y, int z) {
        return changed.getOrDefault(new Cell(x, y, z), y > 64 ? Material.AIR : y == 64 ? Material.GRASS_BLOCK : Material.DIRT);
    }

    public void setType(int x, int y, int z, Material type) {
        changed.put(new Cell(x, y, z), type);
        top = Math.max(top, Math.min(y, 319));
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The highest non-air block of the column, y from 319 down to -64. */
    public Block getHighestBlockAt(int x, int z) {
        int y = top;
        while (y > -64 && getType(x, y, z).isAir()) y--;
        return getBlockAt(x, y, z);
    }

    public <T> T spawn(Location location, Class<T> type) {
        Fireball fireball = new Fireball(location.clone());
        fireballs.add(fireball);
        return type.cast(fireball);
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }
}
