// Stand-in for the Bukkit API (see README): no registry here serves spigot-api or paper-api.
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
