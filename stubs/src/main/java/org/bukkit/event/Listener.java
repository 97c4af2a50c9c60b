// Stand-in of the server API: a class with event methods.
package org.bukkit.event;

public interface Listener {
}
