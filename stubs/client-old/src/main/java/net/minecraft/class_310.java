// Stand-in for the game client, MinecraftClient (intermediary class_310): field_1724 is the
// player, field_1687 the world, field_1755 the open screen; work queued for the client thread.
// What a player would see or hear goes to print.
package net.minecraft;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_634 connection;
    public final class_327 textRenderer = new class_327();
    /** The window's size in GUI pixels. */
    public int width = 640, height = 360;
    public final List<String> output = new CopyOnWriteArrayList<>();
    public boolean echo;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** getInstance */
    public static class_310 method_1551() { return INSTANCE; }
    /** setScreen: opens a screen, initialised with the window's size, or closes the open one with null */
    public void method_1507(class_437 screen) { field_1755 = screen; if (screen != null) screen.method_25423(this, width, height); }
    public void execute(Runnable task) { tasks.add(task); }
    /** Runs the work queued for the client thread. */
    public void runTasks() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }
    public void print(String line) { output.add(line); if (echo) System.out.println(line); }
}
