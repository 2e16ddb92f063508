// Stand-in for the Bukkit API's plug-in base class: the stand-in Server sets its name, folder and
// commands from plugin.yml; config.yml is copied from the plug-in's class path on first start.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Logger logger = Logger.getAnonymousLogger();
    private Server server; private String name; private Path dataFolder; private Map<String, Command> commands;
    private FileConfiguration config; private boolean enabled;

    /** Called by the stand-in Server when it loads the plug-in. */
    public final void init(Server server, String name, Path dataFolder, Map<String, Command> commands) {
        this.server = server; this.name = name; this.dataFolder = dataFolder; this.commands = commands;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { server.print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }
    public void onEnable() {}
    public void onDisable() {}
    public final String getName() { return name; }
    public final Server getServer() { return server; }
    public final Logger getLogger() { return logger; }
    public final Command getCommand(String name) { return commands.get(name); }
    public final void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        if (Files.exists(file)) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) { Files.createDirectories(dataFolder); Files.copy(in, file); }
        catch (IOException e) { throw new IllegalStateException("Cannot write " + file, e); }
    }
    public final FileConfiguration getConfig() { if (config == null) config = new FileConfiguration(dataFolder.resolve("config.yml")); return config; }
    @Override public final boolean isEnabled() { return enabled; }
    /** Called by the stand-in Server: enabling runs onEnable, disabling onDisable. */
    public final void setEnabled(boolean enabled) { if (this.enabled == enabled) return; this.enabled = enabled; if (enabled) onEnable(); else onDisable(); }
}
