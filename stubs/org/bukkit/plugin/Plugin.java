// Stand-in for the Bukkit/Paper server API.
package org.bukkit.plugin;

public interface Plugin {
}
