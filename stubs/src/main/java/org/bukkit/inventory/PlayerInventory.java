// Stand-in for the server API's PlayerInventory: stacks that containsAtLeast sums by type.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {

    private final List<ItemStack> items = new ArrayList<>();

    public void addItem(ItemStack item) {
        items.add(item);
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        return items.stream().filter(stack -> stack.type() == item.type()).mapToInt(ItemStack::amount).sum() >= amount;
    }
}
