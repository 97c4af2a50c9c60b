/*
 * Drives the plug-in end to end through the in-memory Server: each test types console lines with
 * run, then checks the replies in console, the log records in logged, and the blocks, weather and
 * fireballs of the one world. A line "tick N" advances the scheduler, which runs the cataclysm
 * tasks and the 24000-tick timer, and also moves fireballs until they hit a non-air block. Players
 * exist only after a "join" line.
 */
package com.seltatra.wca;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Fireball;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the stand-in server, which loads the plug-in from plugin.yml, and types console lines. */
class WeatherCataclysmsPlusTest {
    /**
     * A new folder for each test, so onEnable finds no config.yml and writes the default one
     * again.
     */
    @TempDir
    File plugins;
    /**
     * Same name as the plug-in, so Logger.getLogger returns the very logger the plug-in writes to.
     */
    final Logger logger = Logger.getLogger("WeatherCataclysmsPlus");
    final List<String> logged = new ArrayList<>();
    final List<String> console = new ArrayList<>();
    Server server;
    World world;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        // Collects each message and still passes every record on, since ArrayList.add returns
        // true; setting the filter again for each test points it at this test's list.
        logger.setFilter(record -> logged.add(record.getMessage()));
        // Building the server sets Bukkit's static server, creates the main class named in
        // plugin.yml and enables it, so the config and the enable message exist before the test
        // body runs.
        server = new Server(plugins, console::add);
        world = server.world;
    }

    /** Runs console lines and returns what they printed. */
    List<String> run(String... lines) {
        // Cleared first and copied after, so each call returns only what its own lines printed,
        // and a later call cannot change it.
        console.clear();
        for (String line : lines) server.dispatch(line);
        return new ArrayList<>(console);
    }

    /** Whether some column with x and z in -r..r-1 passes the test. */
    boolean anyColumn(int r, BiPredicate<Integer, Integer> test) {
        // range excludes r, so r = 50 covers -50..49, the same square that the tests fill.
        return IntStream.range(-r, r).anyMatch(x -> IntStream.range(-r, r).anyMatch(z -> test.test(x, z)));
    }

    Path config() {
        return plugins.toPath().resolve("WeatherCataclysmsPlus/config.yml");
    }

    @Test
    void enableWritesTheConfigAndBothAreLogged() throws IOException {
        assertTrue(Files.readString(config()).startsWith("language: ru"));
        // stop disables the plug-in; the log must then hold exactly these two lines, in this
        // order.
        run("stop");
        assertEquals(List.of("WeatherCataclysmsPlus enabled.", "WeatherCataclysmsPlus disabled."), logged);
    }

    @Test
    void wcaAnswersUsageUnknownAndListInAnyCase() {
        assertEquals(List.of("§cИспользование: /wca <gw|f|ff|m|list|stop|reload>"), run("wca"));
        assertEquals(List.of("§cНеизвестная команда. Введите /wca list"), run("wca xyz"));
        List<String> list = run("wca LIST");
        // Index 0 is the header and index 4 is the meteorite entry; LIST and list must print the
        // same lines.
        assertEquals(List.of("§a[WCA] Доступные катаклизмы:", "§7- §6m §7(meteorit)"), List.of(list.get(0), list.get(4)));
        assertEquals(list, run("wca list"));
    }

    @Test
    void broadcastsTheMessageOfTheLanguageWithColours() throws IOException {
        // No player has joined, so the console gets only the broadcast and then the command's
        // reply.
        assertEquals(List.of("§4[WCA] §cНачался лесной пожар!", "§4[WCA] Лесной пожар запущен."), run("wca ff"));
        Files.writeString(config(), "language: de\n");
        // Index 1 is the ff reply, whose text stays the same after the whole file is cut down to
        // an unknown language.
        assertEquals(List.of("§4[WCA] Лесной пожар запущен."), run("wca reload", "wca ff").subList(1, 2));
    }

    @Test
    void reloadReadsTheEditedConfig() throws IOException {
        Files.writeString(config(), Files.readString(config()).replace("language: ru", "language: en"));
        // Only the language line changes and the rest of the default config stays; index 1 is the
        // broadcast that follows reload's one reply.
        assertEquals("§4[WCA] §cA forest fire has broken out!", run("wca reload", "wca ff").get(1));
    }

    @Test
    void tabCompletesTheFirstArgumentOnly() {
        Command wca = new Command("wca");
        // Matching ignores case and offers both short and long names; an empty word gives all 11,
        // and a second word gives none.
        assertEquals(List.of("f", "flood", "ff", "forest_fire"), server.plugin.onTabComplete(console::add, wca, "wca", new String[] {"F"}));
        assertEquals(11, server.plugin.onTabComplete(console::add, wca, "wca", new String[] {""}).size());
        assertEquals(List.of(), server.plugin.onTabComplete(console::add, wca, "wca", new String[] {"gw", ""}));
    }

    @Test
    void globalWarmingClearsTheWeatherAndDriesTopBlocks() {
        List<Material> placed = List.of(WATER, SNOW, ICE, SNOW_BLOCK, OAK_LEAVES, DIRT, PODZOL, ROOTED_DIRT, WHEAT, CARROTS, POTATOES, BEETROOTS);
        List<Material> after = List.of(AIR, AIR, AIR, AIR, AIR, COARSE_DIRT, COARSE_DIRT, COARSE_DIRT, DEAD_BUSH, DEAD_BUSH, DEAD_BUSH, DEAD_BUSH);
        for (int x = -50; x < 50; x++) {
            // floorMod keeps negative x in 0..11, so x = -1 gets index 11 (BEETROOTS); each kind
            // fills every twelfth column at y 65, above the grass at 64.
            for (int z = -50; z < 50; z++) world.setType(x, 65, z, placed.get(Math.floorMod(x, 12)));
        }
        world.setStorm(true);
        // The player stands at y 66 over the water at x = 0; index 0 is the broadcast, and one
        // tick runs the first pass.
        assertEquals("§6[WCA] §eНачалось глобальное потепление!", run("join p 0 0", "wca gw", "tick 1").get(0));
        assertFalse(world.hasStorm());
        for (int i = 0; i < 12; i++) {
            int kind = i;
            // The block under the top one changes in the same pass: here grass to coarse dirt.
            assertTrue(anyColumn(50, (x, z) -> Math.floorMod(x, 12) == kind && world.getType(x, 65, z) == after.get(kind)
                    && world.getType(x, 64, z) == COARSE_DIRT), placed.get(i).name());
        }
    }

    @Test
    void floodRaisesWaterAroundPlayersAndEnds() {
        for (int x = -30; x < 0; x++) {
            for (int z = -30; z < 30; z++) world.setType(x, 65, z, WATER);
        }
        // The water placed only on x < 0 rises to y 66, while the dry half x >= 0 gets new water
        // at y 65.
        run("join p 0 0", "wca f", "tick 81");
        assertTrue(world.hasStorm() && world.isThundering());
        assertTrue(anyColumn(30, (x, z) -> x < 0 && world.getType(x, 66, z) == WATER));
        assertTrue(anyColumn(30, (x, z) -> x >= 0 && world.getType(x, 65, z) == WATER));
        // Ticks so far: 81 + 18000 + 20 = 18101, so the later 6000 reach 24101 and pass the 24000
        // mark.
        run("tick 18000");
        // Clearing the storm by hand and running 20 more ticks shows that nothing turns it back
        // on.
        world.setStorm(false);
        run("tick 20");
        assertFalse(world.hasStorm());
        // The ended flood has left the running tasks, so the timer starts the next cataclysm at 24000.
        assertEquals(1, run("tick 6000").size());
    }

    @Test
    void forestFireBurnsForestsLogsAndLeavesButNotPlains() {
        // Logs and leaves lie only at x >= 1, the PLAINS half, in rows z and z + 1 of every three.
        for (int x = 1; x < 90; x++) {
            for (int z = -90; z < 90; z += 3) {
                world.setType(x, 65, z, OAK_LOG);
                world.setType(x, 65, z + 1, OAK_LEAVES);
            }
        }
        run("join p 0 0", "wca ff");
        assertTrue(anyColumn(90, (x, z) -> x < 0 && world.getType(x, 65, z) == FIRE));
        // Logs and leaves get fire at y 66 even in plains, while the last check shows that nothing
        // at y 65 there turns to fire.
        assertTrue(anyColumn(90, (x, z) -> world.getType(x, 65, z) == OAK_LOG && world.getType(x, 66, z) == FIRE));
        assertTrue(anyColumn(90, (x, z) -> world.getType(x, 65, z) == OAK_LEAVES && world.getType(x, 66, z) == FIRE));
        assertFalse(anyColumn(90, (x, z) -> x >= 0 && world.getType(x, 65, z) == FIRE));
    }

    @Test
    void meteoriteFallsAndOnlyItsExplosionLeavesOres() {
        run("join p 0 0", "wca m");
        if (world.fireballs.isEmpty()) server.tick(); // a shower sends its first meteor on the next tick
        Fireball meteor = world.fireballs.get(0);
        int x = meteor.getLocation().getBlockX(), z = meteor.getLocation().getBlockZ();
        assertEquals(List.of("WCA_METEORITE", 134, -1.0, true), List.of(meteor.getCustomName(), meteor.getLocation().getBlockY(),
                meteor.getDirection().getY(), meteor.isIncendiary()));
        assertTrue(meteor.getYield() == 7 || meteor.getYield() == 35);
        while (world.fireballs.contains(meteor)) server.tick();
        server.tick(); // the ores go in on the tick after the blast has broken the blocks
        // Diamond where it struck, then at y 63 iron at x ± 1, diamond at z + 1 and iron at z - 1.
        assertEquals(List.of(DIAMOND_ORE, IRON_ORE, IRON_ORE, DIAMOND_ORE, IRON_ORE), List.of(world.getType(x, 64, z),
                world.getType(x + 1, 63, z), world.getType(x - 1, 63, z), world.getType(x, 63, z + 1), world.getType(x, 63, z - 1)));

        Fireball other = world.spawn(new Location(world, 200, 70, 200), Fireball.class);
        other.setDirection(new Vector(0, -1, 0));
        other.setCustomName("OTHER");
        // From y 70 it hits the grass at y 64 on the sixth tick; the blast leaves only air there,
        // with no ore.
        run("tick 10");
        assertEquals(List.of(AIR, false), List.of(world.getType(200, 64, 200), world.fireballs.contains(other)));
    }

    @Test
    void stopEndsTheRunningCataclysmAndClearsTheWeather() {
        // No player is needed here: one tick starts the storm, and after the stop 40 ticks are
        // enough to clear storm and thunder.
        run("wca f", "tick 1");
        assertTrue(world.hasStorm());
        run("wca stop", "tick 40");
        assertFalse(world.hasStorm() || world.isThundering());
    }

    @Test
    void timerStartsACataclysmEvery24000TicksWithPlayersAndNoneRunning() {
        // With no player online, the first 24000 ticks start nothing; with gw running, the mark at
        // 48000 starts nothing either.
        assertEquals(List.of(), run("tick 24000"));
        run("join p 0 0", "wca gw");
        assertEquals(List.of(), run("tick 24000"));
        run("wca stop");
        // After the stop, the next mark is 72000: 23999 ticks reach 71999 and print nothing, and
        // one more tick prints one line.
        assertEquals(List.of(), run("tick 23999"));
        assertEquals(1, run("tick 1").size());
    }
}
