// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public interface Player extends Entity {

    boolean isSneaking();

    PlayerInventory getInventory();

    int getFoodLevel();

    void setFoodLevel(int value);

    float getSaturation();

    void setSaturation(float value);

    boolean addPotionEffect(PotionEffect effect);

    Location getEyeLocation();

    void swingMainHand();

    void swingOffHand();
}
