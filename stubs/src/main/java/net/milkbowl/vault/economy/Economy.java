// Stand-in for Vault's Economy: balances kept in memory by player name, 0 until set.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Economy {

    private final Map<String, Double> balances = new HashMap<>();

    public boolean has(Player player, double amount) {
        return getBalance(player.getName()) >= amount;
    }

    /**
     * Returns nothing and never refuses; Vault's withdrawPlayer returns an EconomyResponse.
     */
    public void withdrawPlayer(Player player, double amount) {
        balances.put(player.getName(), getBalance(player.getName()) - amount);
    }

    public double getBalance(String name) {
        return balances.getOrDefault(name, 0.0);
    }

    public void setBalance(String name, double amount) {
        balances.put(name, amount);
    }
}
