// Stand-in for the Minecraft server: one world, the plug-in of plugin.yml, a scheduler and a small console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    /** Loads and enables the plug-in that plugin.yml on the class path names, as from a jar in plugins/. */
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() { plugin.onDisable(); }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    /**
     * Always exactly one world, named world; a real server may have several.
     */
    public List<World> getWorlds() { return List.of(world); }
    public List<Player> getOnlinePlayers() { return players; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    public void broadcastMessage(String message) {
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        // Only the loaded plug-in's commands are known, looked up by the lower-cased label; any
        // other name gets "Unknown command:" and false, where a real server also runs its built-in
        // commands.
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A player joins at the world's spawn. */
    public Player join(String name, boolean op, String... permissions) {
        Player player = new Player(name, op, permissions);
        player.teleport(world.getSpawnLocation());
        world.addEntity(player);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * A tick here only advances the scheduler; a real server also moves entities and updates the
     * world on each tick.
     */
    public void tick() { scheduler.tick(); }

    /** Handles one console line; false when it asks the server to stop. */
    public boolean console(String line) {
        ServerCommandEvent event = new ServerCommandEvent(console, line);
        pluginManager.callEvent(event);
        if (event.isCancelled() || line.isBlank()) return true;
        String[] words = line.trim().split(" +");
        if (words[0].equals("stop")) return false;
        if (words[0].equals("summon")) {
            summon(words);
        } else {
            dispatchCommand(console, line);
        }
        return true;
    }

    private void summon(String[] words) {
        try {
            Location location = words.length < 5 ? world.getSpawnLocation() : new Location(world,
                Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            Entity entity = world.spawnEntity(location, EntityType.valueOf(words[1].toUpperCase()));
            console.sendMessage(entity.getType() + (world.getEntities().contains(entity) ? " summoned" : " spawn was cancelled"));
        } catch (RuntimeException e) {
            console.sendMessage("Usage: summon <type> [x y z]");
        }
    }

    /** The program's start: plugins/ in the working directory, 20 ticks a second, commands from standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.submit(server::loadPlugin).get();
        ticker.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String command = line;
            if (!ticker.submit(() -> server.console(command)).get()) break;
        }
        ticker.submit(server::disablePlugin).get();
        ticker.shutdownNow();
    }
}
