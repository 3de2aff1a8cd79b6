// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
