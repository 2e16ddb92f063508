// Stand-in for the game's CustomPayload (intermediary class_8710): a value sent on a channel whose
// Id (class_9154) names it.
package net.minecraft;

public interface class_8710 {
    record class_9154<T extends class_8710>(class_2960 id) {}
    /** getId */
    class_9154<? extends class_8710> method_56479();
}
