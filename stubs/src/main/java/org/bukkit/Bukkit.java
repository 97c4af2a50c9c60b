// Stand-in of the server API: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players;
    }

    public static List<World> getWorlds() {
        return List.of(server.world);
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    /**
     * Returns nothing here; Bukkit's version returns the number of recipients.
     */
    public static void broadcastMessage(String message) {
        server.players.forEach(player -> player.sendMessage(message));
        server.console.sendMessage(message);
    }
}
