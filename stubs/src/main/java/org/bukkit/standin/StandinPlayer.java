// Stand-in for the Minecraft server's player (see README): the one implementation of the Bukkit API's Player.
package org.bukkit.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

class StandinPlayer implements Player {

    private final ConsoleServer server;
    private final String name;
    private final List<PotionEffect> effects = new ArrayList<>();
    final Map<String, Boolean> permissions = new HashMap<>();
    final ItemStack[] hands = {new ItemStack(Material.AIR, 0), new ItemStack(Material.AIR, 0)};
    private final PlayerInventory inventory = new PlayerInventory() {
        @Override
        public ItemStack getItemInMainHand() {
            return hands[0];
        }

        @Override
        public ItemStack getItemInOffHand() {
            return hands[1];
        }
    };
    World world;
    boolean op;
    boolean sneaking;
    private int foodLevel = 20;
    private float saturation = 5;

    StandinPlayer(ConsoleServer server, String name, World world) {
        this.server = server;
        this.name = name;
        this.world = world;
    }

    String status() {
        return name + ": food " + foodLevel + ", saturation " + saturation + ", effects " + effects
                + ", main hand " + hands[0] + ", off hand " + hands[1];
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, server.permissionDefault(permission, op));
    }

    @Override
    public String getName() {
        return name;
    }

    // As an offline-mode server gives it: the same name is the same player after a restart
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        // A fixed spot here, at x 0, y 64, z 0; a Bukkit player's location follows the player.
        return new Location(world, 0, 64, 0);
    }

    @Override
    public Location getEyeLocation() {
        // Eye height stays 1.62 above the feet even while sneaking here; Bukkit lowers it for a
        // sneaking player.
        return new Location(world, 0, 65.62, 0);
    }

    // No plug-in here sets metadata (an NPC plug-in would)
    @Override
    public boolean hasMetadata(String metadataKey) {
        return false;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float value) {
        this.saturation = value;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Effects of one type stack as separate entries here; a Bukkit player holds at most one
        // effect per type.
        return effects.add(effect);
    }

    @Override
    public void swingMainHand() {
        server.print("[swing] " + name + " swings the main hand");
    }

    @Override
    public void swingOffHand() {
        server.print("[swing] " + name + " swings the off hand");
    }
}
