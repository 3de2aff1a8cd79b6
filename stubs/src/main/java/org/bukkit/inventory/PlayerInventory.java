// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.inventory;

public interface PlayerInventory {

    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();
}
