// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
