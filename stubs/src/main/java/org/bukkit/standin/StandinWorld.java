// Stand-in for the Minecraft server's world (see README): the one implementation of the Bukkit API's World.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;

record StandinWorld(ConsoleServer server, String name) implements World {

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound] " + sound + " at " + location + ", volume " + volume + ", pitch " + pitch);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // Prints only; offsets and extra are dropped.
        server.print("[particle] " + count + " " + particle + " at " + location);
    }
}
