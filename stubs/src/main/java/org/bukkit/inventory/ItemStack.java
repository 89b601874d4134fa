// Stand-in for the server API's ItemStack: a type and an amount.
package org.bukkit.inventory;

import org.bukkit.Material;

public record ItemStack(Material type, int amount) {
}
