// Stand-in for Vault's Permission: a player has what the server grants, every permission for an op.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {

    public boolean has(Player player, String permission) {
        return player.hasPermission(permission);
    }
}
