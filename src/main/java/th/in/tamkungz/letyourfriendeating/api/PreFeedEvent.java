/*
 * A cancellable Bukkit event for one player feeding another with an item. It carries the feeder,
 * the target and the food item, plus a cancelled flag that starts false; what cancelling prevents
 * is up to the code that fires the event.
 */
package th.in.tamkungz.letyourfriendeating.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PreFeedEvent extends Event implements Cancellable {

    /**
     * Bukkit finds listeners through this single shared list, which it reaches via the static
     * getHandlerList that every custom event must provide.
     */
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    private final Player feeder;
    private final Player target;
    private final ItemStack foodItem;

    public PreFeedEvent(Player feeder, Player target, ItemStack foodItem) {
        this.feeder = feeder;
        this.target = target;
        this.foodItem = foodItem;
    }

    public Player getFeeder() {
        return feeder;
    }

    public Player getTarget() {
        return target;
    }

    public ItemStack getFoodItem() {
        return foodItem;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
