// Stand-in for the Bukkit/Paper server API.
package org.bukkit;

import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class Location {

    /** Block types by block position; AIR where none is set. */
    private final Map<List<Integer>, Material> world;
    private double x;
    private double y;
    private double z;

    public Location(Map<List<Integer>, Material> world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getY() {
        return y;
    }

    public Location subtract(double x, double y, double z) {
        this.x -= x;
        this.y -= y;
        this.z -= z;
        return this;
    }

    public Block getBlock() {
        List<Integer> position = List.of((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        return new Block() {
            public Material getType() {
                return world.getOrDefault(position, Material.AIR);
            }

            public void setType(Material type) {
                world.put(position, type);
            }
        };
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }
}
