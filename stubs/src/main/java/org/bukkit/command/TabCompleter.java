// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
