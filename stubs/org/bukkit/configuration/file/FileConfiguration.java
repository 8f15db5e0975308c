// Stand-in for the Bukkit/Paper server API.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

    private final Object root;

    public FileConfiguration(Object root) {
        this.root = root;
    }

    /** Follows a dotted path into the nested maps; a missing key reads 0. */
    public double getDouble(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value instanceof Number number ? number.doubleValue() : 0;
    }
}
