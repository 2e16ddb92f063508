// Stand-in for the game's VertexConsumer (intermediary class_4588): it records the boxes drawn into it,
// as min x, y, z, max x, y, z, red, green, blue, alpha.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_4588 {
    public final List<double[]> drawn = new ArrayList<>();
}
