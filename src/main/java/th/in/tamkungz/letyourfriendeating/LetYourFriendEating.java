/*
 * Bukkit plugin entry point: on enable it loads the main settings, the food table and per-player
 * data, then gives those same three objects to the /lyfe command handler and the feed listener, so
 * a reload through the command updates what the listener sees; on disable it saves player data.
 */
package th.in.tamkungz.letyourfriendeating;

import org.bukkit.plugin.java.JavaPlugin;

import th.in.tamkungz.letyourfriendeating.commands.LyfeCommand;
import th.in.tamkungz.letyourfriendeating.config.FoodConfig;
import th.in.tamkungz.letyourfriendeating.config.MainConfig;
import th.in.tamkungz.letyourfriendeating.data.PlayerDataManager;
import th.in.tamkungz.letyourfriendeating.listeners.FeedListener;

public final class LetYourFriendEating extends JavaPlugin {

    private MainConfig mainConfig;
    private FoodConfig foodConfig;
    private PlayerDataManager playerDataManager;

    @Override
    public void onEnable() {
        // init config
        saveDefaultConfig();
        // Comes after saveDefaultConfig, which writes the bundled config.yml only when none
        // exists, so the default file is on disk before any setting is read.
        this.mainConfig = new MainConfig(this);
        this.mainConfig.load();

        this.foodConfig = new FoodConfig(this);
        this.foodConfig.load();

        this.playerDataManager = new PlayerDataManager(this);
        this.playerDataManager.load();

        // register cmd
        if (getCommand("lyfe") != null) {
            // Reached only when plugin.yml declares "lyfe"; otherwise getCommand returns null and
            // the command is left unregistered instead of failing.
            getCommand("lyfe").setExecutor(new LyfeCommand(this, mainConfig, foodConfig, playerDataManager));
        }

        // register event
        getServer().getPluginManager().registerEvents(
                new FeedListener(this, foodConfig, mainConfig, playerDataManager), this);

        getLogger().info("Let Your Friend Eating has been enabled!");
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the manager, in which case there is nothing
        // to save.
        if (playerDataManager != null) {
            playerDataManager.save();
        }
        getLogger().info("Disabled.");
    }

}
