/*
 * Drives the plug-in end to end through the bukkit classes under stubs. Each test gets a new
 * Server over a JUnit temporary plugins folder, the enabled plug-in, the one world and an op
 * player named Admin. Tests then act through command lines, events and scheduler ticks, and check
 * chat text, entity types and block materials. Helpers run a command and gather the player's
 * replies, tick the scheduler, spawn or drop entities, rewrite config.yml and reload, and fire
 * redstone events. Messages are compared without colour codes, since both kinds of sender strip
 * them.
 */
package com.dordaza.lagfixer;

import static org.bukkit.entity.EntityType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the plug-in as the stand-in server loads it from plugin.yml. */
class SpunkysLagFixerTest {
    /**
     * JUnit makes a new empty directory for each test, so each enable writes config.yml afresh and
     * one test's reload cannot reach the next.
     */
    @TempDir
    Path plugins;
    Server server;
    SpunkysLagFixer plugin;
    World world;
    Player admin;

    @BeforeEach
    void enable() throws Exception {
        // Building the server also points Bukkit's static server at it, so the plug-in's Bukkit
        // calls reach this test's world and players.
        server = new Server(plugins.toFile());
        // loadPlugin reads plugin.yml from the test class path, builds its main class reflectively
        // and calls onEnable; the cast fails unless plugin.yml names SpunkysLagFixer.
        plugin = (SpunkysLagFixer) server.loadPlugin();
        world = server.getWorlds().get(0);
        // Admin is op, so every permission check passes for it, and it joins before anything is
        // spawned, so it heads every entity list.
        admin = server.join("Admin", true);
    }

    /** What the player is told for the command line. */
    private String run(Player player, String line) {
        // Cleared first so the result holds only this command's replies, not the join greeting or
        // output of earlier commands.
        player.received.clear();
        server.dispatchCommand(player, line);
        return String.join("\n", player.received);
    }

    private void tick(int ticks) {
        // 1200 ticks make one minute at 20 ticks a second, the unit the timing tests count in.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    private Entity spawn(EntityType type, double x, double z) {
        // Height 64 is the spawn's, so x and z alone pick the chunk: x 100 to 103 all give chunk
        // 6, since 100 >> 4 and 103 >> 4 are both 6.
        return world.spawnEntity(new Location(world, x, 64, z), type);
    }

    private void drop(ItemStack stack) {
        // Every drop lands at 0 64 0, in chunk 0,0 beside Admin.
        world.dropItem(world.getSpawnLocation(), stack);
    }

    private List<EntityType> types() {
        return world.getEntities().stream().map(Entity::getType).toList();
    }

    private void reloadWith(String config) throws Exception {
        // loadPlugin makes the data folder plugins/ plus the plugin.yml name, which must be
        // SpunkyLagFix for this path to hit the real config.
        Files.writeString(plugins.resolve("SpunkyLagFix/config.yml"), config);
        assertEquals("SpunkyLagFix has been reloaded successfully!", run(admin, "spunkylagfix reload"));
    }

    /** The new current of the last of the pulses. */
    private int pulse(Block block, int pulses) {
        // Sends pulses events from 0 to 15 on one block with no tick between them; pulses must be
        // at least 1, or event stays null and getNewCurrent throws.
        BlockRedstoneEvent event = null;
        for (int i = 0; i < pulses; i++) {
            event = new BlockRedstoneEvent(block, 0, 15);
            server.getPluginManager().callEvent(event);
        }
        return event.getNewCurrent();
    }

    @Test
    void enableWritesConfigAndDisableStopsTheCleanupTimer() {
        assertTrue(Files.isRegularFile(plugins.resolve("SpunkyLagFix/config.yml")));
        assertTrue(run(admin, "spunkylagfix").startsWith("=== SpunkyLagFix Commands ==="));
        assertEquals("The abyss is empty.", run(admin, "abyss"));
        server.disablePlugin();
        // 6600 ticks, five and a half minutes, during which no cleaner warning may arrive once
        // onDisable has run.
        tick(5 * 1200 + 600);
        assertTrue(admin.received.stream().noneMatch(m -> m.contains("will be cleaned")));
    }

    @Test
    void helpAndStatus() {
        String help = run(admin, "spunkylagfix help");
        // The bare command and help must print the same text.
        assertEquals(help, run(admin, "spunkylagfix"));
        assertTrue(help.contains("/spunkylagfix toggle-redstone - Toggle AntiRedstone"));
        String status = run(admin, "spunkylagfix status");
        for (String line : List.of("TPS: 20.00", "- CustomAI: Enabled", "- ItemsCleaner: Enabled",
                "- EntityLimiter: Enabled", "- AntiRedstone: Enabled", "Memory Usage: ")) {
            assertTrue(status.contains(line), line);
        }
    }

    @Test
    void eachToggleFlipsItsFeature() {
        for (String[] toggle : new String[][] {{"ai", "CustomAI"}, {"cleaner", "ItemsCleaner"},
                {"limiter", "EntityLimiter"}, {"redstone", "AntiRedstone"}}) {
            // Each feature starts enabled, so a single toggle must leave it Disabled.
            assertEquals(toggle[1] + " has been toggled!", run(admin, "spunkylagfix toggle-" + toggle[0]));
            assertTrue(run(admin, "spunkylagfix status").contains("- " + toggle[1] + ": Disabled"), toggle[1]);
        }
        // Toggling ai a second time, typed in capitals, shows the subcommand match ignores case
        // and restores Enabled.
        run(admin, "spunkylagfix TOGGLE-AI");
        assertTrue(run(admin, "spunkylagfix status").contains("- CustomAI: Enabled"));
    }

    @Test
    void reloadReadsTheConfigAndDropsTheOldListeners() throws Exception {
        reloadWith("anti-redstone:\n  enabled: false\n");
        assertTrue(run(admin, "spunkylagfix status").contains("- AntiRedstone: Disabled"));
        Block wire = world.getBlockAt(1, 64, 1);
        wire.setType(Material.REDSTONE_WIRE);
        // With AntiRedstone on, 101 pulses zero the last one and remove the wire, as
        // antiRedstoneCutsWireClocks shows; current 15 and the wire kept prove the reload turned
        // it off and no old listener still runs.
        assertEquals(15, pulse(wire, 101));
        assertEquals(Material.REDSTONE_WIRE, wire.getType());
    }

    @Test
    void cleanKeepsValuableItemsForTheAbyss() {
        // The console is no Player, so abyss refuses it before reading the cleaner.
        server.dispatchCommand(server.getConsoleSender(), "abyss");
        assertEquals(List.of("Only players can use this command!"), server.getConsoleSender().received);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
        sword.addUnsafeEnchantment(Enchantment.SHARPNESS, 5);
        ItemStack spare = new ItemStack(Material.DIAMOND_SWORD, 1);
        spare.addUnsafeEnchantment(Enchantment.UNBREAKING, 3);
        drop(new ItemStack(Material.DIRT, 64));
        drop(sword);
        drop(spare);
        // All three ground items go, but only the two enchanted swords, not the dirt, must come
        // back from the abyss, in drop order.
        assertTrue(run(admin, "spunkylagfix clean").contains("[LagFixer] Cleaned 3 items from the ground!"));
        assertEquals(List.of(PLAYER), types());
        assertEquals(List.of(sword, spare), plugin.getItemsCleaner().getAbyssItems("server"));
        // 35 slots taken: the sword fits, the spare drops at the player's feet.
        for (int i = 0; i < 35; i++) admin.getInventory().addItem(new ItemStack(Material.DIRT, 1));
        // The count is taken before clearing, so it reports 2 although only one sword went into
        // the inventory.
        assertEquals("Recovered 2 items from the abyss!", run(admin, "abyss"));
        assertTrue(admin.getInventory().contains(sword));
        // The spare now lies as an ITEM at Admin's feet.
        assertEquals(List.of(PLAYER, ITEM), types());
        // The abyss is cleared after handing out, so a second call finds nothing.
        assertEquals("The abyss is empty.", run(admin, "abyss"));
    }

    @Test
    void optimizeTrimsChunksToTheLimitAndCleansItems() {
        // Turned off first so all 14 pigs spawn instead of being stopped at spawn time.
        run(admin, "spunkylagfix toggle-limiter");
        // x 100 to 103 with z 100 all fall in chunk 6,6, so the 14 pigs share one chunk.
        for (int i = 0; i < 14; i++) spawn(PIG, 100 + i % 4, 100);
        drop(new ItemStack(Material.DIRT, 1));
        assertTrue(run(admin, "spunkylagfix optimize").endsWith("Optimization complete!"));
        // Optimize trims the chunk to 10, the per-chunk cap entityLimiterCapsEachChunk shows,
        // removing 4 pigs, and also clears the dropped dirt.
        assertEquals(10, Collections.frequency(types(), PIG));
        assertFalse(types().contains(ITEM));
    }

    @Test
    void killMobsRemovesMonstersAnimalsAndAmbient() {
        // Zombie, cow and bat are Monster, Animals and Ambient; the villager is a plain
        // LivingEntity, so 3 are removed and it stays.
        for (EntityType type : List.of(ZOMBIE, COW, BAT, VILLAGER)) spawn(type, 50, 50);
        assertTrue(run(admin, "spunkylagfix killmobs").startsWith("Successfully removed 3 mobs from all worlds!"));
        assertEquals(List.of(PLAYER, VILLAGER), types());
    }

    @Test
    void clearEntityKeepsTridentsAndReportsByType() {
        for (EntityType type : List.of(ARROW, ARROW, ARROW, BOAT, MINECART, TRIDENT)) spawn(type, 20, 20);
        drop(new ItemStack(Material.DIRT, 1));
        String report = run(admin, "spunkylagfix clearentity");
        // 3 arrows, the boat, the minecart and the dropped dirt make 6; the trident is kept.
        assertTrue(report.contains("Total entities removed: 6") && report.contains("- ARROW: 3"), report);
        assertEquals(List.of(PLAYER, TRIDENT), types());
    }

    @Test
    void onlyAdminsUseTheCommandOrGetCompletions() {
        Player guest = server.join("Guest", false);
        assertEquals("You don't have permission to use this command!", run(guest, "spunkylagfix status"));
        assertEquals("Unknown subcommand. Use /spunkylagfix help for help.", run(admin, "spunkylagfix nope"));
        PluginCommand command = plugin.getCommand("spunkylagfix");
        // A capitalised prefix still completes, so matching ignores case, and the four toggles
        // come back in order.
        String[] args = {"TOG"};
        assertEquals(List.of("toggle-ai", "toggle-cleaner", "toggle-limiter", "toggle-redstone"),
            command.tabComplete(admin, "spunkylagfix", args));
        // Without the permission the guest gets an empty list rather than the subcommands.
        assertEquals(List.of(), command.tabComplete(guest, "spunkylagfix", args));
    }

    @Test
    void customAiWakesMobsOnlyNearPlayers() {
        // The cow at 10,10 is near Admin at 0,0 and the zombie at 100,100 is far; both start the
        // opposite way to where one second of checks leaves them.
        LivingEntity cow = (LivingEntity) spawn(COW, 10, 10);
        LivingEntity zombie = (LivingEntity) spawn(ZOMBIE, 100, 100);
        LivingEntity deadCow = (LivingEntity) spawn(COW, 10, 10);
        LivingEntity deadZombie = (LivingEntity) spawn(ZOMBIE, 100, 100);
        // Removed before any tick, so the checks must skip dead mobs and leave their AI as
        // spawning set it.
        deadCow.remove();
        deadZombie.remove();
        assertFalse(cow.hasAI());
        assertTrue(zombie.hasAI());
        tick(20);
        assertTrue(cow.hasAI());
        assertFalse(zombie.hasAI());
        // The timers of removed mobs have ended.
        assertFalse(deadCow.hasAI());
        assertTrue(deadZombie.hasAI());
    }

    @Test
    void entityLimiterCapsEachChunk() {
        // Cows at x 0 to 10, z 5 are all in chunk 0,0 (10 >> 4 is 0) and only 10 of them enter;
        // the cow at 40,40 is in chunk 2,2 and is allowed, giving 11.
        for (int i = 0; i < 11; i++) spawn(COW, i, 5);
        spawn(COW, 40, 40);
        assertEquals(11, Collections.frequency(types(), COW));
        run(admin, "spunkylagfix toggle-limiter");
        // With the limiter off, an extra cow at 12,12 joins chunk 0,0 anyway, making 12.
        spawn(COW, 12, 12);
        assertEquals(12, Collections.frequency(types(), COW));
    }

    @Test
    void antiRedstoneCutsWireClocks() {
        Block wire = world.getBlockAt(1, 64, 1);
        wire.setType(Material.REDSTONE_WIRE);
        Block repeater = world.getBlockAt(2, 64, 1);
        repeater.setType(Material.REPEATER);
        // The first 100 pulses keep full current; the 101st is cut to 0 and the wire becomes AIR.
        assertEquals(15, pulse(wire, 100));
        assertEquals(0, pulse(wire, 1));
        assertEquals(Material.AIR, world.getBlockAt(1, 64, 1).getType());
        // A repeater's 101st pulse is cut too, but the block itself is kept.
        assertEquals(0, pulse(repeater, 101));
        assertEquals(Material.REPEATER, repeater.getType());
    }

    @Test
    void consoleFilterBlocksServerInfoCommands() {
        List<String> console = server.getConsoleSender().received;
        // pl and VERSION are cancelled by the plug-in's console filter, whatever their case, so
        // nothing is printed and console still returns true.
        assertTrue(server.console("pl") && server.console("VERSION"));
        assertEquals(List.of(), console);
        // playsound begins with pl yet is not blocked, so the filter matches whole command words;
        // it falls through to dispatchCommand, which does not know it.
        server.console("playsound");
        assertEquals(List.of("Unknown command: playsound"), console);
        console.clear();
        server.console("spunkylagfix status");
        // The console sender has every permission, so status runs and its header comes first.
        assertEquals("=== SpunkyLagFix Status ===", console.get(0));
    }

    @Test
    void joinGreetingGoesToNotifyHolders() {
        Player notified = server.join("Notified", false, "spunkylagfix.notify");
        Player guest = server.join("Guest", false);
        String greeting = "SpunkyLagFix 1.0.0 is active! by RiverStone";
        // Only holders of spunkylagfix.notify get the greeting; Notified joined without the
        // command permission, so it gets just the first line.
        assertEquals(List.of(greeting), notified.received);
        // Admin's messages were never cleared since setUp, and its two lines arrive as a single
        // message containing a newline.
        assertEquals(List.of(greeting + "\nUse /spunkylagfix to access plugin features!"), admin.received);
        assertEquals(List.of(), guest.received);
    }

    @Test
    void cleanerWarnsThenCleansOnItsInterval() throws Exception {
        // With interval 1 the warning comes within 1200 ticks, and the dropped dirt survives until
        // the 600 further ticks, the 30 seconds the warning names, have passed.
        reloadWith("items-cleaner:\n  interval: 1\n");
        drop(new ItemStack(Material.DIRT, 1));
        tick(1200);
        assertTrue(admin.received.contains("[LagFixer] Ground items will be cleaned in 30 seconds!"));
        assertTrue(types().contains(ITEM));
        tick(600);
        assertFalse(types().contains(ITEM));
        // run clears Admin's messages, so the earlier warning is gone and any new one during the
        // next 1200 ticks would show.
        run(admin, "spunkylagfix toggle-cleaner");
        tick(1200);
        assertFalse(admin.received.contains("[LagFixer] Ground items will be cleaned in 30 seconds!"));
    }

    @Test
    void lagMonitorReactsToLowTps() throws Exception {
        // CustomAI starts this test disabled and must read Enabled at the end, after the low-TPS
        // response.
        run(admin, "spunkylagfix toggle-ai");
        drop(new ItemStack(Material.DIRT, 1));
        tick(20);
        // The 1.5 seconds of wall time between two runs of 20 ticks is what pulls measured TPS
        // below 18.
        Thread.sleep(1500);
        tick(20);
        assertTrue(admin.received.stream().anyMatch(m -> m.startsWith("[LagFixer] Server TPS has dropped to ")));
        // The dropped dirt is gone, so the low-TPS response also cleans ground items.
        assertFalse(types().contains(ITEM));
        String status = run(admin, "spunkylagfix status");
        assertTrue(Double.parseDouble(status.split("TPS: ")[1].split("\n")[0]) < 18, status);
        assertTrue(status.contains("- CustomAI: Enabled"));
    }
}
