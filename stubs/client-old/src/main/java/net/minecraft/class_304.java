// Stand-in for the game's KeyBinding (intermediary class_304): a named key in a category, with its
// presses queued until the mod takes them with method_1436 (wasPressed).
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

public final class class_304 {
    private final String name, category;
    private final AtomicInteger presses = new AtomicInteger();
    public class_304(String name, class_3675.class_307 type, int code, String category) { this.name = name; this.category = category; }
    public String getName() { return name; }
    public String getCategory() { return category; }
    public void press() { presses.incrementAndGet(); }
    /** wasPressed */
    public boolean method_1436() { return presses.getAndUpdate(n -> Math.max(0, n - 1)) > 0; }
}
