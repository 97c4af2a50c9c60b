// Stand-in of the server API: an online player, who keeps the messages sent to them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }
}
