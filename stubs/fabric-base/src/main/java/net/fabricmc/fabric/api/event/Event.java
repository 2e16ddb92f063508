// Stand-in for Fabric API's event: it keeps its listeners in order for the stand-in client to call.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    public void register(T listener) { listeners.add(listener); }
    public List<T> listeners() { return listeners; }
}
