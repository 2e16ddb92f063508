// Stand-in for the Bukkit API's plug-in command: a name from plugin.yml with its executor and
// tab completer (on a server, PluginCommand holds these).
package org.bukkit.command;

public final class Command {
    private final String name; private CommandExecutor executor; private TabCompleter completer;
    public Command(String name) { this.name = name; }
    public String getName() { return name; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public CommandExecutor getExecutor() { return executor; }
    public TabCompleter getTabCompleter() { return completer; }
}
