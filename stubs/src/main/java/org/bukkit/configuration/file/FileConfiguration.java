// Stand-in of the server API: a plug-in's settings, read from YAML.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<?, ?> values;

    public FileConfiguration(Map<?, ?> values) {
        this.values = values;
    }

    /** The value at a dotted path such as messages.ru.flood, or null where there is none. */
    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? def : value.toString();
    }
}
