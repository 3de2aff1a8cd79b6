// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.event;

// The stand-in's PluginManager finds the handlers itself, so the list holds nothing
public class HandlerList {
}
