// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file; a dotted path such as "mysql_connection.host" walks into nested maps.
 */
public class Config {

    public static final int YAML = 2;

    private final Map<String, Object> root;

    /**
     * The type argument is ignored and the file is always read as YAML. A missing file only gives
     * an empty map here, whereas Nukkit's Config creates the file and saves it.
     */
    public Config(File file, int type) {
        Map<String, Object> loaded = null;
        if (file.exists()) {
            try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                loaded = new Yaml().load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.root = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    public boolean exists(String path) {
        return this.get(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = this.root;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        map.put(keys[keys.length - 1], value);
    }

    public boolean save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(this.root, writer);
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean getBoolean(String path) {
        return this.get(path) instanceof Boolean value && value;
    }

    public String getString(String path) {
        Object value = this.get(path);
        return value == null ? "" : String.valueOf(value);
    }

    public int getInt(String path) {
        return this.get(path) instanceof Number value ? value.intValue() : 0;
    }

    private Object get(String path) {
        Object value = this.root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }
}
