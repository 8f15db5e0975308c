// Stand-in for the Bukkit/Paper server API.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
