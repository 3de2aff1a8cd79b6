// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit;

public interface World {

    String getName();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
