// Stand-in for the game client: the player, level, connection and screen of one client, work
// queued for the client thread, and the shapes drawn in the current tick. What a player would see
// or hear goes to print.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.Gizmos;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public ClientPacketListener connection;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    /** The window's size in GUI pixels. */
    public int width = 640, height = 360;
    public final List<String> gizmos = new ArrayList<>();
    public final List<String> output = new CopyOnWriteArrayList<>();
    public boolean echo;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() { return INSTANCE; }
    public void execute(Runnable task) { tasks.add(task); }
    /** Runs the work queued for the client thread. */
    public void runTasks() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }
    public Gizmos.TemporaryCollection collectPerTickGizmos() { return new Gizmos.TemporaryCollection(gizmos); }
    public void print(String line) { output.add(line); if (echo) System.out.println(line); }
}
