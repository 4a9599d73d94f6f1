// Stand-in for the Minecraft server's BlockRedstoneEvent: a block's redstone current changes.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Drops oldCurrent, unlike Bukkit, which returns it from getOldCurrent.
 */
public class BlockRedstoneEvent extends Event {
    private final Block block;
    private int newCurrent;

    public BlockRedstoneEvent(Block block, int oldCurrent, int newCurrent) {
        this.block = block;
        this.newCurrent = newCurrent;
    }

    public Block getBlock() { return block; }
    public int getNewCurrent() { return newCurrent; }
    public void setNewCurrent(int newCurrent) { this.newCurrent = newCurrent; }
}
