// Stand-in of the server API: a fireball; the stand-in server moves it each tick.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Fireball implements Entity {
    private final Location location;
    private Vector direction = new Vector(0, 0, 0);
    private float yield = 1;
    private boolean incendiary;
    private String customName;

    public Fireball(Location location) {
        this.location = location;
    }

    @Override
    public Location getLocation() {
        // Returns the stored Location object itself, so changes to it move this fireball, unlike
        // Bukkit, where each call gives a new copy.
        return location;
    }

    public Vector getDirection() {
        return direction;
    }

    public void setDirection(Vector direction) {
        this.direction = direction;
    }

    public float getYield() {
        return yield;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }

    public boolean isIncendiary() {
        return incendiary;
    }

    public void setIsIncendiary(boolean incendiary) {
        this.incendiary = incendiary;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
