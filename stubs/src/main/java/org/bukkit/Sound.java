// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit;

public enum Sound {
    /**
     * Only four of Bukkit's sounds.
     */
    ENTITY_GENERIC_EAT, ENTITY_GENERIC_DRINK, ENTITY_PLAYER_BURP, ENTITY_UI_TOAST_CHALLENGE_COMPLETE
}
