// Stand-in of the server, not a game server: it loads the plug-in named by plugin.yml, keeps one
// world and its players in memory, runs ticks and reads console commands.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final File pluginsFolder;
    public final String pluginName;
    public final JavaPlugin plugin;
    public final World world = new World("world");
    final List<Player> players = new ArrayList<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final CommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, ?> commands;

    public Server(File pluginsFolder, CommandSender console) throws ReflectiveOperationException {
        this.pluginsFolder = pluginsFolder;
        this.console = console;
        Bukkit.server = this;
        Map<String, ?> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        pluginName = (String) description.get("name");
        commands = (Map<String, ?>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs one console line; returns false once it was `stop`. */
    public boolean dispatch(String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // The result of onCommand is dropped; Bukkit sends the command's usage from plugin.yml
        // when it is false.
        if (commands.containsKey(words[0])) {
            plugin.onCommand(console, new Command(words[0]), words[0], args);
        } else if (words[0].equals("join")) {
            int x = Integer.parseInt(args[1]), z = Integer.parseInt(args[2]);
            players.add(new Player(args[0], new Location(world, x, world.getHighestBlockAt(x, z).getY() + 1, z)));
        } else if (words[0].equals("tick")) {
            for (int i = Integer.parseInt(args[0]); i > 0; i--) tick();
        } else if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        } else {
            console.sendMessage("Commands: " + commands.keySet() + ", join NAME X Z, tick N, stop");
        }
        return true;
    }

    /** Moves each fireball one step; in a non-air block it explodes, and after the event the blast breaks the blocks around it. Then runs due tasks. */
    public void tick() {
        for (Fireball fireball : new ArrayList<>(world.fireballs)) {
            Vector d = fireball.getDirection();
            Location at = fireball.getLocation().add(d.getX(), d.getY(), d.getZ());
            if (!world.getBlockAt(at).getType().isAir()) {
                world.fireballs.remove(fireball);
                pluginManager.callEvent(new EntityExplodeEvent(fireball, at.clone()));
                // Always a 3×3×3 cube, whatever the fireball's yield or incendiary flag; in the
                // game the yield sets the blast's power and the event's block list decides what
                // breaks.
                for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++)
                    world.getBlockAt(at.clone().add(x, y, z)).setType(Material.AIR);
            }
        }
        scheduler.tick();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server(new File("plugins"), System.out::println);
        Scanner in = new Scanner(System.in);
        boolean running = true;
        while (running && in.hasNextLine()) {
            try {
                running = server.dispatch(in.nextLine());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }
}
