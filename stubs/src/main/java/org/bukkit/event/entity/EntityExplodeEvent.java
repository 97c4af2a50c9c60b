// Stand-in of the server API: an entity exploded at a location.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class EntityExplodeEvent {
    private final Entity entity;
    private final Location location;

    public EntityExplodeEvent(Entity entity, Location location) {
        this.entity = entity;
        this.location = location;
    }

    public Entity getEntity() {
        return entity;
    }

    public Location getLocation() {
        return location;
    }
}
