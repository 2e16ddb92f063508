// Stand-in for the Bukkit API's plug-in command from plugin.yml, with its executor and tab
// completer (on a server, PluginCommand holds these).
package org.bukkit.command;

public final class Command {
    private CommandExecutor executor; private TabCompleter completer;
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public CommandExecutor getExecutor() { return executor; }
    public TabCompleter getTabCompleter() { return completer; }
}
