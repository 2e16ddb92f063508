// Stand-in for the game's key mapping: a named key in a category, with its default GLFW key code
// and its presses queued until the mod consumes them.
package net.minecraft.client;

import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public final class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
    private final String name; private final int code; private final Category category;
    private final AtomicInteger clicks = new AtomicInteger();
    public KeyMapping(String name, InputConstants.Type type, int code, Category category) { this.name = name; this.code = code; this.category = category; }
    public String getName() { return name; }
    public Category getCategory() { return category; }
    public int getDefaultKey() { return code; }
    public void click() { clicks.incrementAndGet(); }
    public boolean consumeClick() { return clicks.getAndUpdate(n -> Math.max(0, n - 1)) > 0; }
}
