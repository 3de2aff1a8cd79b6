// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
