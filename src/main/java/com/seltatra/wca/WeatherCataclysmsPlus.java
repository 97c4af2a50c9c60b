/*
 * Runs four kinds of world-altering events around online players: drying the land, rising water
 * under storms, fires near forests or wood, and falling explosive fireballs that leave ore in
 * their craters. A repeating timer picks one event at random once per game day, and the wca
 * command starts one at once, lists them, reloads the config or stops running ones. Global warming
 * and flood run as repeating 20-tick tasks whose ids sit in activeTasks, which the timer checks
 * and the stop command clears. Meteor fireballs carry a name tag so the explosion listener can
 * tell them apart and fill their craters. Announcements are read from the config under
 * messages.<language>.<key>.
 */
package com.seltatra.wca;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public final class WeatherCataclysmsPlus extends JavaPlugin implements Listener {

    /**
     * Ids of running global warming and flood tasks. Each task removes its own id when its time
     * runs out, and cancelAllTasks clears the rest. A non-empty list means the auto timer skips
     * its turn. Forest fires and meteor showers never add ids here.
     */
    private final List<Integer> activeTasks = new ArrayList<>();
    private final Random random = new Random();

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists yet, so broadcastCataclysmMessage has
        // the language and message keys to read.
        saveDefaultConfig();
        // Needed for onEntityExplode to receive explosions; without it meteor craters get no ores.
        getServer().getPluginManager().registerEvents(this, this);
        startAutoCataclysms();

        getLogger().info("WeatherCataclysmsPlus enabled.");
    }

    @Override
    public void onDisable() {
        cancelAllTasks();
        getLogger().info("WeatherCataclysmsPlus disabled.");
    }

    private void startAutoCataclysms() {
        // 24000 ticks is one game day, used as both delay and period, so the first pick comes a
        // full day after enabling.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Every effect is placed around players, so with nobody online a pick would do
                // nothing.
                if (Bukkit.getOnlinePlayers().isEmpty()) return;

                // Only warming and flood ever fill this list, so a forest fire or meteorite never
                // holds back the next pick.
                if (!activeTasks.isEmpty()) return;

                // nextInt(4) yields 0 to 3 with equal odds; 3 falls through to the meteorite
                // branch.
                int event = random.nextInt(4);

                if (event == 0) {
                    triggerGlobalWarming();
                } else if (event == 1) {
                    triggerFlood();
                } else if (event == 2) {
                    triggerForestFire();
                } else {
                    triggerMeteorite();
                }
            }
        }.runTaskTimer(this, 24000L, 24000L);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Any other command returns false at the end, letting Bukkit handle it.
        if (command.getName().equalsIgnoreCase("wca")) {
            if (args.length == 0) {
                sender.sendMessage("§cИспользование: /wca <gw|f|ff|m|list|stop|reload>");
                return true;
            }

            // Lowercased so "GW" and "gw" match alike; every branch below returns true, including
            // the unknown case, so Bukkit never prints its own usage text.
            String type = args[0].toLowerCase();

            if (type.equals("gw") || type.equals("global_warming")) {
                triggerGlobalWarming();
                sender.sendMessage("§e[WCA] Глобальное потепление запущено.");
                return true;
            }
            if (type.equals("f") || type.equals("flood")) {
                triggerFlood();
                sender.sendMessage("§b[WCA] Наводнение запущено.");
                return true;
            }
            if (type.equals("ff") || type.equals("forest_fire")) {
                triggerForestFire();
                sender.sendMessage("§4[WCA] Лесной пожар запущен.");
                return true;
            }
            // The long form is spelled "meteorit" here and in tab completion, so the two stay in
            // step.
            if (type.equals("m") || type.equals("meteorit")) {
                triggerMeteorite();
                sender.sendMessage("§6[WCA] Метеорит(ы) запущен(ы).");
                return true;
            }
            // Also clears storms in every world, which ends a flood's weather too; fires already
            // lit and meteors already scheduled are left alone.
            if (type.equals("stop")) {
                cancelAllTasks();
                sender.sendMessage("§a[WCA] Все текущие катаклизмы остановлены.");
                return true;
            }
            if (type.equals("reload")) {
                reloadConfig();
                sender.sendMessage("§a[WCA] Конфигурация перезагружена.");
                return true;
            }
            if (type.equals("list")) {
                sender.sendMessage("§a[WCA] Доступные катаклизмы:");
                sender.sendMessage("§7- §egw §7(global_warming)");
                sender.sendMessage("§7- §bf §7(flood)");
                sender.sendMessage("§7- §4ff §7(forest_fire)");
                sender.sendMessage("§7- §6m §7(meteorit)");
                return true;
            }

            sender.sendMessage("§cНеизвестная команда. Введите /wca list");
            return true;
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (command.getName().equalsIgnoreCase("wca")) {
            List<String> completions = new ArrayList<>();
            if (args.length == 1) {
                // Filtered by case-insensitive prefix of the first argument, e.g. "f" yields f,
                // flood, ff and forest_fire. Later arguments get an empty list.
                List<String> options = Arrays.asList("gw", "global_warming", "f", "flood", "ff", "forest_fire", "m", "meteorit", "stop", "reload", "list");
                for (String option : options) {
                    if (option.toLowerCase().startsWith(args[0].toLowerCase())) {
                        completions.add(option);
                    }
                }
                return completions;
            }
        }
        return new ArrayList<>();
    }

    private void broadcastCataclysmMessage(String key) {
        // Falls back to "ru"; with language set to en and key flood the path read is
        // messages.en.flood. A missing path broadcasts nothing, and '&' codes become chat colors.
        String lang = getConfig().getString("language", "ru");
        String msg = getConfig().getString("messages." + lang + "." + key);
        if (msg != null) {
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
        }
    }

    /**
     * Also called from onDisable, so no tracked task outlives the plugin.
     */
    private void cancelAllTasks() {
        for (int taskId : activeTasks) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        activeTasks.clear();

        for (World world : Bukkit.getWorlds()) {
            world.setStorm(false);
            world.setThundering(false);
        }
    }

    private void triggerGlobalWarming() {
        broadcastCataclysmMessage("global_warming");
        // nextInt(552000) gives 0 to 551999, so the event lasts 48000 to 599999 ticks, roughly 40
        // minutes to 8.3 hours at 20 ticks per second.
        int durationTicks = 48000 + random.nextInt(600000 - 48000);

        int taskId = new BukkitRunnable() {
            // Advanced by 20 per run because the task repeats every 20 ticks; with 48000 it does
            // work 2400 times, then cancels on the next run.
            int ticksPassed = 0;

            @Override
            public void run() {
                if (ticksPassed >= durationTicks) {
                    cancel();
                    // Integer.valueOf makes remove work by value; remove(int) would treat the id
                    // as a list index.
                    activeTasks.remove(Integer.valueOf(getTaskId()));
                    return;
                }

                ticksPassed += 20;

                // Reset every second so rain cannot come back while the event runs.
                for (World world : Bukkit.getWorlds()) {
                    world.setStorm(false);
                    world.setThundering(false);
                }

                for (Player player : Bukkit.getOnlinePlayers()) {
                    Location loc = player.getLocation();
                    World world = loc.getWorld();
                    if (world == null) continue;

                    // 300 random columns per player each second, offsets -50 to 49 on both axes.
                    for (int i = 0; i < 300; i++) {
                        int dx = random.nextInt(100) - 50;
                        int dz = random.nextInt(100) - 50;

                        Block highest = world.getHighestBlockAt(loc.getBlockX() + dx, loc.getBlockZ() + dz);
                        // The top block and the one under it are both checked, so a snow layer
                        // over grass is cleared and the grass turned to coarse dirt in one pass.
                        Block[] blocksToCheck = {highest, highest.getRelative(0, -1, 0)};

                        for (Block block : blocksToCheck) {
                            Material type = block.getType();

                            if (type == Material.WATER || type == Material.SNOW || type == Material.ICE || type == Material.SNOW_BLOCK) {
                                block.setType(Material.AIR);
                            } else if (type == Material.GRASS_BLOCK || type == Material.DIRT || type == Material.PODZOL || type == Material.ROOTED_DIRT) {
                                block.setType(Material.COARSE_DIRT);
                            } else if (type.name().contains("LEAVES")) {
                                block.setType(Material.AIR);
                            } else if (type == Material.WHEAT || type == Material.CARROTS || type == Material.POTATOES || type == Material.BEETROOTS) {
                                block.setType(Material.DEAD_BUSH);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0L, 20L).getTaskId();

        activeTasks.add(taskId);
    }

    private void triggerFlood() {
        broadcastCataclysmMessage("flood");
        // 100 to 17999 ticks, about 5 seconds to 15 minutes.
        int durationTicks = 100 + random.nextInt(18000 - 100);

        int taskId = new BukkitRunnable() {
            int ticksPassed = 0;

            @Override
            public void run() {
                if (ticksPassed >= durationTicks) {
                    cancel();
                    activeTasks.remove(Integer.valueOf(getTaskId()));
                    return;
                }

                ticksPassed += 20;

                for (World world : Bukkit.getWorlds()) {
                    // Turned on every second for all worlds, undoing any clear weather set
                    // meanwhile.
                    world.setStorm(true);
                    world.setThundering(true);
                }

                for (Player player : Bukkit.getOnlinePlayers()) {
                    Location loc = player.getLocation();
                    World world = loc.getWorld();
                    if (world == null) continue;

                    for (int i = 0; i < 200; i++) {
                        // Offsets -30 to 29, a smaller square than global warming uses.
                        int dx = random.nextInt(60) - 30;
                        int dz = random.nextInt(60) - 30;

                        Block highest = world.getHighestBlockAt(loc.getBlockX() + dx, loc.getBlockZ() + dz);

                        // Water on top always gets water above it, so a hit raises an existing
                        // surface one block; other solid tops only get water 5% of the time,
                        // seeding new pools slowly.
                        if (highest.getType() == Material.WATER) {
                            Block above = highest.getRelative(0, 1, 0);
                            if (above.getType().isAir()) {
                                above.setType(Material.WATER);
                            }
                        } else if (!highest.getType().isAir() && highest.getType() != Material.WATER) {
                            Block above = highest.getRelative(0, 1, 0);
                            if (above.getType().isAir() && random.nextDouble() < 0.05) {
                                above.setType(Material.WATER);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0L, 20L).getTaskId();

        activeTasks.add(taskId);
    }

    private void triggerForestFire() {
        broadcastCataclysmMessage("forest_fire");

        // Runs once with no task, so nothing enters activeTasks and stop cannot put out fires
        // already placed.
        for (Player player : Bukkit.getOnlinePlayers()) {
            Location center = player.getLocation();
            World world = center.getWorld();
            if (world == null) continue;

            for (int i = 0; i < 150; i++) {
                // Offsets -90 to 89, the widest reach of the four events.
                int dx = random.nextInt(180) - 90;
                int dz = random.nextInt(180) - 90;

                Block block = world.getHighestBlockAt(center.getBlockX() + dx, center.getBlockZ() + dz);
                Material type = block.getType();
                String biome = block.getBiome().name();

                // Inside any biome whose name contains FOREST every top block counts, stone or
                // grass alike; outside, only log and leaves tops catch fire.
                if (biome.contains("FOREST") || type.name().contains("LOG") || type.name().contains("LEAVES")) {
                    Block above = block.getRelative(0, 1, 0);
                    if (above.getType().isAir()) {
                        above.setType(Material.FIRE);
                    }
                }
            }
        }
    }

    private void triggerMeteorite() {
        broadcastCataclysmMessage("meteorite");

        // Chosen once per call, so either every player gets a shower or every player gets one
        // meteor.
        boolean isShower = random.nextDouble() < 0.3;

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (isShower) {
                // 5 to 15 meteors per player, one every 15 ticks; 15 meteors take 210 ticks, about
                // 10.5 seconds, from first to last.
                int totalMeteors = 5 + random.nextInt(11);
                new BukkitRunnable() {
                    int count = 0;

                    @Override
                    public void run() {
                        if (count >= totalMeteors) {
                            cancel();
                            return;
                        }
                        // The player's location is read on each spawn, so a shower follows a
                        // moving player.
                        spawnSingleMeteorite(player);
                        count++;
                    }
                }.runTaskTimer(this, 0L, 15L);
            } else {
                spawnSingleMeteorite(player);
            }
        }
    }

    private void spawnSingleMeteorite(Player player) {
        Location loc = player.getLocation();
        World world = loc.getWorld();
        if (world != null) {
            int dx = random.nextInt(60) - 30;
            int dz = random.nextInt(60) - 30;
            // The target is the top block of a column within -30 to 29 of the player.
            Location target = world.getHighestBlockAt(loc.getBlockX() + dx, loc.getBlockZ() + dz).getLocation();

            // Spawned 70 blocks above the target and sent straight down.
            Location spawnLoc = target.clone().add(0, 70, 0);
            Fireball fireball = world.spawn(spawnLoc, Fireball.class);
            fireball.setDirection(new Vector(0, -1, 0));

            boolean isHuge = random.nextDouble() < 0.10;
            // 10% of meteors use yield 35 instead of 7, making a much larger explosion.
            fireball.setYield(isHuge ? 35.0f : 7.0f);

            fireball.setIsIncendiary(true);
            // This name is the only mark onEntityExplode checks, so other fireballs explode
            // without leaving ores.
            fireball.setCustomName("WCA_METEORITE");
        }
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        if (event.getEntity() instanceof Fireball) {
            Fireball fireball = (Fireball) event.getEntity();
            if ("WCA_METEORITE".equals(fireball.getCustomName())) {
                // The ore pattern puts diamond at the center and, one block lower, diamond toward
                // +z and iron toward +x, -x and -z.
                Location craterCenter = event.getLocation();
                World world = craterCenter.getWorld();

                if (world != null) {
                    // The ores go in on the next tick, after the explosion has broken its blocks.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            world.getBlockAt(craterCenter).setType(Material.DIAMOND_ORE);
                            world.getBlockAt(craterCenter.clone().add(1, -1, 0)).setType(Material.IRON_ORE);
                            world.getBlockAt(craterCenter.clone().add(-1, -1, 0)).setType(Material.IRON_ORE);
                            world.getBlockAt(craterCenter.clone().add(0, -1, 1)).setType(Material.DIAMOND_ORE);
                            world.getBlockAt(craterCenter.clone().add(0, -1, -1)).setType(Material.IRON_ORE);
                        }
                    }.runTaskLater(this, 1L);
                }
            }
        }
    }
}
