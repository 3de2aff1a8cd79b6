/*
 * Reads the plugin's settings and chat messages into fields, and keeps an in-memory record of when
 * each player last fed someone. load() reloads the config from disk, applies defaults, and turns
 * '&' colour codes into chat colours. Until load() runs, every field is still its Java default.
 * Messages set to blank or "none" are stored as null, so callers must skip them. setToggleMode and
 * setServerEnabled write those two settings back to the file at once, and the cooldown methods
 * compare whole elapsed seconds against cooldownSeconds.
 */
package th.in.tamkungz.letyourfriendeating.config;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MainConfig {

    private final JavaPlugin plugin;
    /**
     * Maps a feeder's UUID to the millisecond time of their last successful feed; it is a
     * concurrent map so lookups and writes from different threads do not corrupt it.
     */
    private final Map<UUID, Long> cooldownMap = new ConcurrentHashMap<>();

    private boolean checkOffHand;
    private boolean swingHand;
    private int cooldownSeconds;
    private List<String> disabledWorlds;
    /**
     * Upper-cased on load; FeedListener treats "SERVER_FORCED" specially and handles every other
     * value, including "PLAYER_BASED", the per-player way.
     */
    private String toggleMode;
    private boolean serverEnabled;

    private String msgPrefix;
    private String msgSuccess;
    private String msgReceived;
    private String msgCooldown;

    private String msgNoPermission;
    private String msgTargetExempt;
    private String msgWorldDisabled;
    private String msgToggleOn;
    private String msgToggleOff;
    private String msgTargetToggled;

    private String msgServerToggleOn;
    private String msgServerToggleOff;
    private String msgServerForcedActive;
    private String msgModeChanged;
    private String msgServerDisabledError;

    public MainConfig(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // Rereads the file first so edits made on disk since the last load are picked up rather
        // than the cached copy.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        this.checkOffHand = config.getBoolean("settings.check-off-hand", true);
        this.swingHand = config.getBoolean("settings.swing-hand-animation", true);
        // A value of zero or below turns cooldowns off, both in isCooldown and in setCooldown.
        this.cooldownSeconds = config.getInt("settings.cooldown-seconds", 3);
        this.disabledWorlds = config.getStringList("settings.disabled-worlds");
        this.toggleMode = config.getString("settings.toggle-mode", "PLAYER_BASED").toUpperCase();
        this.serverEnabled = config.getBoolean("settings.server-enabled", true);

        // Prefix "none" disables the prefix entirely
        String prefixVal = config.getString("messages.prefix", "&7[LYFE] ");
        // Stored as an empty string rather than null because sendMsg concatenates the prefix in
        // front of every message.
        if (prefixVal == null || prefixVal.equalsIgnoreCase("none")) {
            this.msgPrefix = "";
        } else {
            this.msgPrefix = color(prefixVal);
        }

        // Helper function to load messages (Returns NULL if value is "none" or empty)
        this.msgSuccess = loadMessage(config, "messages.feed-success", "&aYou fed &e{target} &awith &f{item}.");
        this.msgReceived = loadMessage(config, "messages.feed-received", "&e{player} &afeed you with &f{item}!");
        this.msgCooldown = loadMessage(config, "messages.cooldown-wait", "&cPlease wait {time}s.");
        this.msgNoPermission = loadMessage(config, "messages.no-permission", "&cYou don't have permission.");
        this.msgTargetExempt = loadMessage(config, "messages.target-exempt", "&cYou cannot feed this player.");
        this.msgWorldDisabled = loadMessage(config, "messages.world-disabled", "&cFeature disabled in this world.");
        this.msgToggleOn = loadMessage(config, "messages.toggle-on", "&aYou can now be fed by others.");
        this.msgToggleOff = loadMessage(config, "messages.toggle-off", "&cYou blocked others from feeding you.");
        this.msgTargetToggled = loadMessage(config, "messages.target-toggled", "&cThis player has disabled feeding.");

        this.msgServerToggleOn = loadMessage(config, "messages.server-toggle-on", "&aServer-wide feeding is now ENABLED.");
        this.msgServerToggleOff = loadMessage(config, "messages.server-toggle-off", "&cServer-wide feeding is now DISABLED.");
        this.msgServerForcedActive = loadMessage(config, "messages.server-forced-active", "&cServer is in FORCED mode.");
        this.msgModeChanged = loadMessage(config, "messages.mode-changed", "&eToggle mode changed to: {mode}");
        this.msgServerDisabledError = loadMessage(config, "messages.server-disabled-error", "&cFeeding is disabled on this server.");

        plugin.getLogger().info("Main configuration loaded. Mode: " + toggleMode);
    }

    /**
     * Helper to load message and return NULL if value is effectively "disabled"
     */
    private String loadMessage(FileConfiguration config, String path, String def) {
        String val = config.getString(path, def);
        // Example: a value of "  " or "NONE" yields null, while a missing path falls back to the
        // given default before the check.
        if (val == null || val.trim().isEmpty() || val.equalsIgnoreCase("none")) {
            return null;
        }
        return color(val);
    }

    /**
     * Only these two keys are written into the in-memory config, but saveConfig then writes the
     * whole config to disk.
     */
    public void saveSettings() {
        plugin.getConfig().set("settings.toggle-mode", toggleMode);
        plugin.getConfig().set("settings.server-enabled", serverEnabled);
        plugin.saveConfig();
    }

    private String color(String text) {
        // Null becomes an empty string so callers never receive null from colouring.
        if (text == null) return "";
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    // --- Cooldown Logic ---
    public boolean isCooldown(Player player) {
        if (cooldownSeconds <= 0) return false;
        // This permission bypass is checked only here; getRemainingCooldown does not look at it.
        if (player.hasPermission("lyfe.bypass.cooldown")) return false;

        UUID uuid = player.getUniqueId();
        if (cooldownMap.containsKey(uuid)) {
            long lastUsed = cooldownMap.get(uuid);
            // Integer division truncates, so with a 3 s cooldown a feed 2.9 s ago counts as 2 s
            // and is still cooling down.
            long timeElapsed = (System.currentTimeMillis() - lastUsed) / 1000;
            return timeElapsed < cooldownSeconds;
        }
        return false;
    }

    public void setCooldown(Player player) {
        // Nothing is recorded when cooldowns are off, so isCooldown keeps returning false.
        if (cooldownSeconds > 0) cooldownMap.put(player.getUniqueId(), System.currentTimeMillis());
    }

    public long getRemainingCooldown(Player player) {
        if (!cooldownMap.containsKey(player.getUniqueId())) return 0;
        long lastUsed = cooldownMap.get(player.getUniqueId());
        // Example: cooldown 3 and 1.4 s elapsed gives 3 - 1 = 2; called right after isCooldown
        // returned true, the result lies between 1 and cooldownSeconds.
        return cooldownSeconds - (System.currentTimeMillis() - lastUsed) / 1000;
    }

    // --- Getters ---
    public boolean isCheckOffHand() { return checkOffHand; }
    public boolean isSwingHand() { return swingHand; }
    public List<String> getDisabledWorlds() { return disabledWorlds; }
    public String getToggleMode() { return toggleMode; }
    /**
     * Stores the value as passed, without upper-casing it, and saves it to disk at once.
     */
    public void setToggleMode(String mode) { this.toggleMode = mode; saveSettings(); }
    public boolean isServerEnabled() { return serverEnabled; }
    public void setServerEnabled(boolean enabled) { this.serverEnabled = enabled; saveSettings(); }

    // Message getters (callers must check for null)
    public String getMsgPrefix() { return msgPrefix; }
    public String getMsgSuccess() { return msgSuccess; }
    public String getMsgReceived() { return msgReceived; }
    public String getMsgCooldown() { return msgCooldown; }
    public String getMsgNoPermission() { return msgNoPermission; }
    public String getMsgTargetExempt() { return msgTargetExempt; }
    public String getMsgWorldDisabled() { return msgWorldDisabled; }
    public String getMsgToggleOn() { return msgToggleOn; }
    public String getMsgToggleOff() { return msgToggleOff; }
    public String getMsgTargetToggled() { return msgTargetToggled; }
    public String getMsgServerToggleOn() { return msgServerToggleOn; }
    public String getMsgServerToggleOff() { return msgServerToggleOff; }
    public String getMsgServerForcedActive() { return msgServerForcedActive; }
    public String getMsgModeChanged() { return msgModeChanged; }
    public String getMsgServerDisabledError() { return msgServerDisabledError; }
}
