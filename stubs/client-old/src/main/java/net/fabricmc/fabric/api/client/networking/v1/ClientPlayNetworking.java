// Stand-in for Fabric API's client play networking (older version): payload receivers by channel,
// and sending through the current connection on a channel the server advertises.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}
    /**
     * Context here offers only the client, while Fabric's also offers the player and a response
     * sender.
     */
    public interface Context { class_310 client(); }
    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }
    public static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.id(), handler) == null;
    }
    public static boolean canSend(class_8710.class_9154<?> id) {
        class_634 connection = class_310.method_1551().connection;
        return connection != null && connection.channels().contains(id.id());
    }
    public static void send(class_8710 payload) {
        if (!canSend(payload.method_56479())) throw new IllegalStateException("Cannot send " + payload.method_56479().id());
        class_310.method_1551().connection.send(payload);
    }
}
