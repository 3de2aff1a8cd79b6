/*
 * Handles /lyfe. The first argument, lower-cased, picks reload, a personal toggle, an admin toggle
 * (when a second argument follows "toggle") or help, and help is also the fallback for no argument
 * or an unknown one. Each action checks lyfe.toggle or lyfe.admin before doing anything, and
 * replies go through sendMsg so configured messages get the prefix. Tab completion offers only the
 * subcommands the sender's permissions allow.
 */
package th.in.tamkungz.letyourfriendeating.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import th.in.tamkungz.letyourfriendeating.config.FoodConfig;
import th.in.tamkungz.letyourfriendeating.config.MainConfig;
import th.in.tamkungz.letyourfriendeating.data.PlayerDataManager;

public class LyfeCommand implements CommandExecutor, TabCompleter {

    private final JavaPlugin plugin;
    private final MainConfig mainConfig;
    private final FoodConfig foodConfig;
    private final PlayerDataManager playerDataManager;

    public LyfeCommand(JavaPlugin plugin, MainConfig mainConfig, FoodConfig foodConfig, PlayerDataManager playerDataManager) {
        this.plugin = plugin;
        this.mainConfig = mainConfig;
        this.foodConfig = foodConfig;
        this.playerDataManager = playerDataManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lower-casing makes "/lyfe RELOAD" and "/lyfe reload" behave the same.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "reload":
                handleReload(sender);
                break;
            case "toggle":
                // Any second argument selects the admin path, so a non-admin typing "/lyfe toggle
                // foo" gets the no-permission message rather than a personal toggle.
                if (args.length > 1) {
                    // Admin toggle: /lyfe toggle <server|mode>
                    handleAdminToggle(sender, args[1]);
                } else {
                    // Personal toggle: /lyfe toggle
                    handlePersonalToggle(sender);
                }
                break;
            case "help":
            default:
                sendHelp(sender);
                break;
        }

        // Always true, so Bukkit never prints the plugin.yml usage text; bad input is answered
        // with help instead.
        return true;
    }

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("lyfe.admin")) {
            sendMsg(sender, mainConfig.getMsgNoPermission());
            return;
        }
        // Reloads in place in this order: main settings, food table, then player data. The
        // listener holds these same objects, so it needs no re-registration.
        mainConfig.load();
        foodConfig.load();
        playerDataManager.load(); // Reload player data
        sendMsg(sender, "§aConfiguration reloaded successfully!");
    }

    private void handlePersonalToggle(CommandSender sender) {
        // The pattern binds the sender as a Player; console senders get this plain message, which
        // carries no prefix.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use this command.");
            return;
        }

        if (!player.hasPermission("lyfe.toggle")) {
            sendMsg(player, mainConfig.getMsgNoPermission());
            return;
        }

        // Check if server forced
        if (mainConfig.getToggleMode().equalsIgnoreCase("SERVER_FORCED") && !player.hasPermission("lyfe.admin")) {
            // Reached in SERVER_FORCED mode (compared ignoring case) when the player lacks
            // lyfe.admin; admins may still toggle themselves.
            sendMsg(player, mainConfig.getMsgServerForcedActive());
            return;
        }

        // The stored flag means the player has opted out. For example, false (accepting feeds)
        // flips to true, is stored, and the toggle-off message is sent.
        boolean currentStatus = playerDataManager.isToggledOff(player.getUniqueId());
        boolean newStatus = !currentStatus; // Toggle

        playerDataManager.setToggledOff(player.getUniqueId(), newStatus);

        if (newStatus) {
            sendMsg(player, mainConfig.getMsgToggleOff());
        } else {
            sendMsg(player, mainConfig.getMsgToggleOn());
        }
    }

    private void handleAdminToggle(CommandSender sender, String type) {
        if (!sender.hasPermission("lyfe.admin")) {
            sendMsg(sender, mainConfig.getMsgNoPermission());
            return;
        }

        if (type.equalsIgnoreCase("server")) {
            // Toggle Server Enabled State
            boolean newState = !mainConfig.isServerEnabled();
            // Flipping the current value means repeated calls alternate; the reply reports the new
            // state.
            mainConfig.setServerEnabled(newState);
            
            if (newState) {
                sendMsg(sender, mainConfig.getMsgServerToggleOn());
            } else {
                sendMsg(sender, mainConfig.getMsgServerToggleOff());
            }

        } else if (type.equalsIgnoreCase("mode")) {
            // Toggle Mode
            String currentMode = mainConfig.getToggleMode();
            // Only PLAYER_BASED (ignoring case) becomes SERVER_FORCED; any other value, including
            // one that is not recognised, becomes PLAYER_BASED.
            String newMode = currentMode.equalsIgnoreCase("PLAYER_BASED") ? "SERVER_FORCED" : "PLAYER_BASED";
            mainConfig.setToggleMode(newMode);
            // The {mode} placeholder in the configured message is replaced with the new mode name.
            sendMsg(sender, mainConfig.getMsgModeChanged().replace("{mode}", newMode));
        } else {
            // An admin with an unknown second argument sees help; non-admins were already stopped
            // by the permission check above.
            sendHelp(sender);
        }
    }

    /**
     * Shows the version from the plugin description, the current mode and server state, and only
     * the commands the sender's permissions allow. These lines go straight to the sender, without
     * the prefix.
     */
    private void sendHelp(CommandSender sender) {
        PluginDescriptionFile desc = plugin.getDescription();
        sender.sendMessage("§8§m--------------------------------");
        sender.sendMessage("§eLet Your Friend Eating §7(v" + desc.getVersion() + ")");
        sender.sendMessage("§fCurrent Mode: §b" + mainConfig.getToggleMode());
        sender.sendMessage("§fServer Status: " + (mainConfig.isServerEnabled() ? "§aENABLED" : "§cDISABLED"));
        sender.sendMessage("");
        sender.sendMessage("§fCommands:");
        
        if (sender.hasPermission("lyfe.toggle")) {
            sender.sendMessage(" §7- §a/lyfe toggle §7: Toggle your feed reception.");
        }
        if (sender.hasPermission("lyfe.admin")) {
            sender.sendMessage(" §7- §a/lyfe toggle server §7: Toggle SERVER-WIDE feeding.");
            sender.sendMessage(" §7- §a/lyfe toggle mode §7: Switch between Player/Server mode.");
            sender.sendMessage(" §7- §a/lyfe reload §7: Reload configuration.");
        }
        sender.sendMessage("§8§m--------------------------------");
    }

    /**
     * Null or empty messages are skipped, so blanking a message in the config silences it;
     * otherwise the configured prefix goes in front.
     */
    private void sendMsg(CommandSender sender, String msg) {
        if (msg != null && !msg.isEmpty()) {
            sender.sendMessage(mainConfig.getMsgPrefix() + msg);
        }
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // copyPartialMatches fills this with the candidates that start with the typed text,
        // ignoring case.
        List<String> completions = new ArrayList<>();
        List<String> commands = new ArrayList<>();

        if (args.length == 1) {
            if (sender.hasPermission("lyfe.admin")) {
                commands.add("reload");
            }
            if (sender.hasPermission("lyfe.toggle")) {
                commands.add("toggle");
            }
            // Help is offered to everyone, even without permissions.
            commands.add("help");
            
            StringUtil.copyPartialMatches(args[0], commands, completions);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("toggle")) {
            // Second-argument suggestions appear only after "toggle", and only for admins.
            if (sender.hasPermission("lyfe.admin")) {
                commands.add("server");
                commands.add("mode");
                StringUtil.copyPartialMatches(args[1], commands, completions);
            }
        }

        Collections.sort(completions);
        // An empty list, never null, means no suggestions, rather than Bukkit's default of online
        // player names.
        return completions;
    }
}
