// Stand-in for the game's MatrixStack (intermediary class_4587): a stack of translations.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();
    public class_4587() { stack.push(new double[3]); }
    /** push: a copy of the current entry goes on top */
    public void method_22903() { stack.push(stack.peek().clone()); }
    /** translate */
    public void method_22904(double x, double y, double z) { double[] top = stack.peek(); top[0] += x; top[1] += y; top[2] += z; }
    /** pop */
    public void method_22909() { if (stack.size() == 1) throw new IllegalStateException("Pose stack is empty"); stack.pop(); }
    public double[] translation() { return stack.peek().clone(); }
    public int depth() { return stack.size(); }
}
