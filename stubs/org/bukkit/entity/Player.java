// Stand-in for the Bukkit/Paper server API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {

    String getName();

    /** A copy: moving it does not move the player. */
    Location getLocation();

    PlayerInventory getInventory();
}
