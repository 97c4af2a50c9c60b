// Stand-in of the server API: whoever sends a command and reads its replies.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
