// Stand-in for the Bukkit/Paper server API.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

    Material getType();

    void setType(Material type);
}
