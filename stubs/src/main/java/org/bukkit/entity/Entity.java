// Stand-in of the server API: something in a world.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();
}
