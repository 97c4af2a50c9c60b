// Stand-in of the server API: the base of a plug-in, which the stand-in server creates and enables.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Server server = Bukkit.getServer();
    private final File configFile = new File(new File(server.pluginsFolder, server.pluginName), "config.yml");
    private final Logger logger = Logger.getLogger(server.pluginName);
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Copies the plug-in's config.yml resource to its data folder unless the file is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Throws when the file is missing and sets no defaults from the jar's config.yml; Bukkit loads
     * an empty config in that case and falls back to those defaults.
     */
    public void reloadConfig() {
        try (InputStream in = Files.newInputStream(configFile.toPath())) {
            config = new FileConfiguration(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
