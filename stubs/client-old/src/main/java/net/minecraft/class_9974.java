// Stand-in for the game's VertexRendering (intermediary class_9974): method_62295 (drawBox) records
// the box moved by the matrix stack's current translation, with its colour.
package net.minecraft;

public final class class_9974 {
    private class_9974() {}
    public static void method_62295(class_4587 matrices, class_4588 consumer, class_238 box, float red, float green, float blue, float alpha) {
        double[] t = matrices.translation();
        consumer.drawn.add(new double[] {box.minX() + t[0], box.minY() + t[1], box.minZ() + t[2], box.maxX() + t[0], box.maxY() + t[1], box.maxZ() + t[2], red, green, blue, alpha});
    }
}
