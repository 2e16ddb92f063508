// Stand-in for the Bukkit API's configuration: top-level keys of a YAML file read with the real
// SnakeYAML; a missing key or a value of another type gives the fallback.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class FileConfiguration {
    private final Map<String, Object> values;
    public FileConfiguration(Path file) {
        Map<String, Object> read = null;
        if (Files.exists(file)) try (Reader in = Files.newBufferedReader(file)) { read = new Yaml().load(in); } catch (IOException e) { throw new IllegalStateException("Cannot read " + file, e); }
        values = read == null ? Map.of() : read;
    }
    public int getInt(String path, int def) { return values.get(path) instanceof Integer i ? i : def; }
    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
    public List<String> getStringList(String path) { return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(); }
}
