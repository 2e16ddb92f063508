// Stand-in for the game's BlockHitResult (intermediary class_3965), a ray hit on a block.
package net.minecraft;

public final class class_3965 extends class_239 {
    private final class_2338 pos;
    public class_3965(class_2338 pos) { super(class_240.field_1332); this.pos = pos; }
    /** getBlockPos */
    public class_2338 method_17777() { return pos; }
}
