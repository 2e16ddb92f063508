// Stand-in for the Bukkit API's command sender: an Audience of the real Adventure API that also
// takes plain text.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience { void sendMessage(String message); }
