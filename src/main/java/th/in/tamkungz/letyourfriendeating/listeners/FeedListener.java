/*
 * Turns a sneaking right-click on another player into feeding that player the held food. The event
 * passes through a chain of gates (hand, sneak, NPC metadata, permissions, the server switch,
 * target exemption and opt-out per toggle mode, disabled world, cooldown), and any failed gate
 * returns early. Configured food settings are looked up next, with defaults for unconfigured
 * edible items. A cancellable PreFeedEvent is then fired. After that come hunger and saturation,
 * item use, effects, sound, particles, console commands, the arm swing, the cooldown and the
 * messages. All settings are read from MainConfig on each event, so a reload takes effect at once.
 */
package th.in.tamkungz.letyourfriendeating.listeners;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import th.in.tamkungz.letyourfriendeating.api.PreFeedEvent;
import th.in.tamkungz.letyourfriendeating.config.FoodConfig;
import th.in.tamkungz.letyourfriendeating.config.MainConfig;
import th.in.tamkungz.letyourfriendeating.data.PlayerDataManager;

/**
 * Covers deprecated API calls used below, such as PotionEffectType.getByName.
 */
@SuppressWarnings("deprecation")
public class FeedListener implements Listener {

    private final JavaPlugin plugin; // Need plugin instance for scheduler
    private final FoodConfig foodConfig;
    private final MainConfig mainConfig;
    private final PlayerDataManager playerDataManager;
    
    /**
     * Set once in the constructor and then only read when deciding how to dispatch commands.
     */
    private boolean isFolia;

    public FeedListener(JavaPlugin plugin, FoodConfig foodConfig, MainConfig mainConfig, PlayerDataManager playerDataManager) {
        this.plugin = plugin;
        this.foodConfig = foodConfig;
        this.mainConfig = mainConfig;
        this.playerDataManager = playerDataManager;
        try {
            // If this class can be loaded the server is taken to be Folia; otherwise
            // ClassNotFoundException selects the standard path.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            isFolia = true;
        } catch (ClassNotFoundException e) {
            isFolia = false;
        }
    }

    @EventHandler
    public void onFeedFriend(PlayerInteractEntityEvent event) {
        // The event fires separately for each hand, and off-hand clicks are ignored unless
        // check-off-hand is enabled.
        if (event.getHand() == EquipmentSlot.OFF_HAND && !mainConfig.isCheckOffHand()) return;
        if (!(event.getRightClicked() instanceof Player target)) return;

        Player feeder = event.getPlayer();
        // Only sneaking clicks feed, so ordinary right-clicks on players pass through untouched.
        if (!feeder.isSneaking()) return;
        // Only the feeder is checked for NPC metadata, not the target.
        if (feeder.hasMetadata("NPC")) return;
        if (!feeder.hasPermission("lyfe.use")) {
            sendMsg(feeder, mainConfig.getMsgNoPermission());
            return;
        }
        // Holders of lyfe.admin can still feed while the server-wide switch is off.
        if (!mainConfig.isServerEnabled() && !feeder.hasPermission("lyfe.admin")) {
            sendMsg(feeder, mainConfig.getMsgServerDisabledError());
            return;
        }

        String mode = mainConfig.getToggleMode();
        // Forced mode still honours the exempt permission but skips the target's personal opt-out.
        if (mode.equalsIgnoreCase("SERVER_FORCED")) {
            if (target.hasPermission("lyfe.exempt") && !feeder.hasPermission("lyfe.bypass.exempt")) {
                sendMsg(feeder, mainConfig.getMsgTargetExempt());
                return;
            }
        } else {
            if (target.hasPermission("lyfe.exempt") && !feeder.hasPermission("lyfe.bypass.exempt")) {
                sendMsg(feeder, mainConfig.getMsgTargetExempt());
                return;
            }
            if (playerDataManager.isToggledOff(target.getUniqueId()) && !feeder.hasPermission("lyfe.bypass.toggle")) {
                sendMsg(feeder, mainConfig.getMsgTargetToggled());
                return;
            }
        }

        // The world checked is the feeder's; the target's world is not consulted.
        if (mainConfig.getDisabledWorlds().contains(feeder.getWorld().getName())) {
            if (!feeder.hasPermission("lyfe.bypass.world")) {
                sendMsg(feeder, mainConfig.getMsgWorldDisabled());
                return;
            }
        }

        // Cooldown is checked before the held item is read, so even an empty-handed click during
        // cooldown gets the wait message.
        if (mainConfig.isCooldown(feeder)) {
            String msg = mainConfig.getMsgCooldown();
            if (msg != null && !msg.isEmpty()) {
                // Example: cooldown 3 s with 1.4 s elapsed shows "{time}" as 2.
                msg = msg.replace("{time}", String.valueOf(mainConfig.getRemainingCooldown(feeder)));
                sendMsg(feeder, msg);
            }
            return;
        }

        ItemStack item;
        if (event.getHand() == EquipmentSlot.HAND) {
            item = feeder.getInventory().getItemInMainHand();
        } else {
            item = feeder.getInventory().getItemInOffHand();
        }

        // An empty hand ends the handler silently and starts no cooldown.
        if (item.getType() == Material.AIR) return;

        // The type is captured before the stack is reduced, so the message still names the food
        // after the last item is used.
        Material originalFoodType = item.getType();
        FoodConfig.FoodSettings settings = foodConfig.getFoodSettings(originalFoodType);

        // Configured items are fed even if not edible; unconfigured ones only if edible, with
        // defaults of 2 hunger and 1.0 saturation.
        if (settings == null) {
            if (!originalFoodType.isEdible()) return;

            settings = new FoodConfig.FoodSettings();
            settings.hunger = 2;
            settings.saturation = 1.0;
            settings.consume = true;
            settings.sound = "ENTITY_GENERIC_EAT";
            settings.particle = "VILLAGER_HAPPY";
            settings.effects = new ArrayList<>();
            settings.commands = new ArrayList<>();
        }

        // A full target (food level 20) cannot be given hunger-restoring items, but items with
        // hunger 0, such as effect-only ones, still work.
        if (settings.hunger > 0 && target.getFoodLevel() >= 20) return;

        PreFeedEvent apiEvent = new PreFeedEvent(feeder, target, item);
        // Listeners run before anything changes, so cancelling leaves both players and the vanilla
        // event untouched.
        Bukkit.getPluginManager().callEvent(apiEvent);

        if (apiEvent.isCancelled()) return;

        // The vanilla interaction is cancelled only once feeding is certain to proceed.
        event.setCancelled(true);

        if (settings.hunger > 0) {
            // Example: food level 17 plus hunger 6 is clamped to 20.
            target.setFoodLevel(Math.min(20, target.getFoodLevel() + settings.hunger));
        }
        if (settings.saturation > 0) {
            target.setSaturation((float) Math.min(20.0, target.getSaturation() + settings.saturation));
        }

        if (settings.consume) {
            // Takes one item from the stack of the hand that fired the event.
            item.setAmount(item.getAmount() - 1);
        }

        // Apply Effects
        if (settings.effects != null) {
            for (FoodConfig.EffectConfig effectCfg : settings.effects) {
                try {
                    // Unknown effect names yield null and are skipped; duration converts seconds
                    // to ticks, e.g. 5 s becomes 100.
                    PotionEffectType type = PotionEffectType.getByName(effectCfg.type);
                    if (type != null) {
                        target.addPotionEffect(new PotionEffect(type, effectCfg.duration_seconds * 20, effectCfg.amplifier));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        if (settings.sound != null && !settings.sound.isEmpty()) {
            try {
                // valueOf throws for names not in the enum, and the catch skips the sound rather
                // than aborting the feed.
                Sound sound = Sound.valueOf(settings.sound.toUpperCase());
                target.getWorld().playSound(target.getLocation(), sound, 1f, 1f);
            } catch (Exception ignored) {
            }
        }

        if (settings.particle != null && !settings.particle.isEmpty()) {
            try {
                Particle particle = Particle.valueOf(settings.particle.toUpperCase());
                // Spawns 5 particles at the target's eye height, spread 0.3 blocks on each axis,
                // with speed 0.
                target.getWorld().spawnParticle(particle, target.getEyeLocation(), 5, 0.3, 0.3, 0.3, 0);
            } catch (Exception ignored) {
            }
        }

        if (settings.commands != null && !settings.commands.isEmpty()) {
            for (String cmd : settings.commands) {
                // Every command runs from the console with these two placeholders replaced by
                // player names.
                String finalCmd = cmd.replace("{feeder}", feeder.getName()).replace("{target}", target.getName());
                
                // On Folia, run commands through the GlobalRegionScheduler via reflection
                if (isFolia) {
                    try {
                        // Reflection reaches the global region scheduler without compiling against
                        // any Folia type.
                        Object globalScheduler = Bukkit.getServer().getClass()
                                .getMethod("getGlobalRegionScheduler")
                                .invoke(Bukkit.getServer());
                        
                        // GlobalRegionScheduler.execute(Plugin plugin, Runnable run)
                        globalScheduler.getClass()
                                .getMethod("execute", Plugin.class, Runnable.class)
                                .invoke(globalScheduler, plugin, (Runnable) () -> 
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd)
                                );
                    } catch (Exception e) {
                        // A failure drops only this command; the remaining commands and the rest
                        // of the feed still run.
                        plugin.getLogger().warning("Failed to dispatch command on Folia scheduler: " + e.getMessage());
                    }
                } else {
                    // Standard Bukkit/Paper
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd);
                }
            }
        }

        // Swings the same arm whose hand triggered the event.
        if (mainConfig.isSwingHand()) {
            if (event.getHand() == EquipmentSlot.HAND) {
                feeder.swingMainHand();
            } else {
                feeder.swingOffHand();
            }
        }

        // The cooldown starts only after a completed feed; clicks rejected by earlier gates do not
        // start it.
        mainConfig.setCooldown(feeder);

        String itemName = formatItemName(originalFoodType);

        // The feeder gets the success text with {target}; the target gets the received text with
        // {player}.
        if (mainConfig.getMsgSuccess() != null && !mainConfig.getMsgSuccess().isEmpty()) {
            sendMsg(feeder, mainConfig.getMsgSuccess()
                    .replace("{target}", target.getName())
                    .replace("{item}", itemName));
        }

        if (mainConfig.getMsgReceived() != null && !mainConfig.getMsgReceived().isEmpty()) {
            sendMsg(target, mainConfig.getMsgReceived()
                    .replace("{player}", feeder.getName())
                    .replace("{item}", itemName));
        }
    }

    private void sendMsg(Player player, String msg) {
        // Null or empty messages, i.e. those disabled in config, are silently dropped; otherwise
        // the prefix is prepended.
        if (msg == null || msg.isEmpty()) return;
        player.sendMessage(mainConfig.getMsgPrefix() + msg);
    }

    private String formatItemName(Material material) {
        // Example: GOLDEN_CARROT becomes "golden carrot".
        return material.name().toLowerCase().replace("_", " ");
    }
}
