// Stand-in for Vault: a plug-in that registers the permission and economy providers below.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Permission.class, new Permission());
        getServer().getServicesManager().register(Economy.class, new Economy());
    }
}
