// Stand-in for the Minecraft server (see README): a console host that loads the plug-in named by plugin.yml
// through the Bukkit API stand-in, enables it, lets players join and act, and disables it on stop.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer implements Server, PluginManager, ConsoleCommandSender {

    private final File folder;
    private final PrintStream out;
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, StandinPlayer> players = new HashMap<>();
    private final Map<String, StandinWorld> worlds = new HashMap<>();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    // The plug-in's data folder is plugins/<name> under the given folder
    public ConsoleServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                server.print("Error: " + e);
            }
        }
        server.stop();
    }

    public void start() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + description.getName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), logger);
        Bukkit.setServer(this);
        logger.info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
    }

    public void stop() {
        plugin.getLogger().info("Disabling " + description.getName() + " v" + description.getVersion());
        plugin.onDisable();
    }

    // One console line, as listed in the README
    public void line(String line) {
        String[] words = line.trim().split(" +");
        String[] rest = line.stripLeading().split(" +", 3);
        switch (words[0]) {
            case "join" -> {
                players.put(words[1], new StandinPlayer(this, words[1], world("world")));
                print(words[1] + " joined the game");
            }
            case "op" -> player(words[1]).op = true;
            case "perm" -> player(words[1]).permissions.put(words[2], words.length < 4 || Boolean.parseBoolean(words[3]));
            case "world" -> player(words[1]).world = world(words[2]);
            case "food" -> player(words[1]).setFoodLevel(Integer.parseInt(words[2]));
            case "hold" -> player(words[1]).hands[hand(words, 4).ordinal()] =
                    new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3]));
            case "sneak" -> player(words[1]).sneaking = !player(words[1]).sneaking;
            case "click" -> {
                PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player(words[1]), player(words[2]), hand(words, 3));
                callEvent(event);
                if (event.isCancelled()) {
                    print("[event] the interaction was cancelled");
                }
            }
            case "as" -> dispatchCommand(player(words[1]), rest[2]);
            case "tab" -> {
                String[] parts = rest[2].split(" ", -1);
                PluginCommand command = plugin.getCommand(parts[0]);
                print("[tab] " + (command == null ? List.of() : command.tabComplete(player(words[1]), parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
            }
            case "status" -> print(player(words[1]).status());
            default -> dispatchCommand(this, line.trim());
        }
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " has not joined");
        }
        return player;
    }

    private StandinWorld world(String name) {
        return worlds.computeIfAbsent(name, key -> new StandinWorld(this, key));
    }

    private static EquipmentSlot hand(String[] words, int index) {
        return words.length > index && words[index].equals("off") ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND;
    }

    // The console shows no colour codes
    void print(String text) {
        out.println(text.replaceAll("\u00A7.", ""));
    }

    // A permission's default as plugin.yml declares it, else op only
    boolean permissionDefault(String permission, boolean op) {
        Map<String, Object> declared = description.getPermissions().get(permission);
        // Only true, false and not op are matched; Bukkit also reads forms such as notop and !op
        // as not op, which here fall to op.
        return switch (declared == null ? "op" : String.valueOf(declared.getOrDefault("default", "op")).toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = plugin.getCommand(parts[0]);
        // Unknown commands only print and return true here; a Bukkit server reports them as
        // unknown and returns false.
        if (command == null) {
            print(sender.getName() + " ran: " + commandLine);
            return true;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // The owner is ignored here; Bukkit throws for a plug-in that is not enabled.
        listeners.add(listener);
    }

    // Calls each @EventHandler method whose one parameter accepts the event
    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order whatever their priority or ignoreCancelled setting,
        // and only public ones are found; Bukkit orders by priority, skips cancelled events for
        // ignoreCancelled handlers and finds non-public handlers too.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A handler's exception propagates here, wrapped; Bukkit logs it and goes
                        // on to the next handler.
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e);
                    }
                }
            }
        }
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // The console holds every permission here; on Bukkit it is an op, so a permission whose
        // default is false or not op is denied.
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
