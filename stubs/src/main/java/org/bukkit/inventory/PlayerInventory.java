// Stand-in for the server API's PlayerInventory: stacks that contains matches by type and amount.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {

    private final List<ItemStack> items = new ArrayList<>();

    public void addItem(ItemStack item) {
        items.add(item);
    }

    public boolean contains(ItemStack item) {
        return items.contains(item);
    }
}
