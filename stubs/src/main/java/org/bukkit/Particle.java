// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit;

public enum Particle {
    /**
     * Only two of Bukkit's particles.
     */
    VILLAGER_HAPPY, TOTEM
}
