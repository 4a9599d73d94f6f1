// Stand-in for the Minecraft server's PlayerInventory: 36 slots, one stack each.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> slots = new ArrayList<>();

    /** Returns the stacks that did not fit, by their index among the arguments. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (slots.size() < 36) {
                slots.add(items[i]);
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }

    public boolean contains(ItemStack item) { return slots.contains(item); }
}
