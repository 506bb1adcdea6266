package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's server lifecycle events. */
public final class ServerLifecycleEvents {
    public static final Event<Listener> SERVER_STARTING = event();
    public static final Event<Listener> SERVER_STARTED = event();
    public static final Event<Listener> SERVER_STOPPING = event();
    public static final Event<Listener> SERVER_STOPPED = event();

    /**
     * All four events share one listener type here, while Fabric API gives each its own interface,
     * such as ServerStarting.
     */
    public interface Listener {
        void onServer(MinecraftServer server);
    }

    private static Event<Listener> event() {
        return new Event<>(listeners -> server -> listeners.forEach(listener -> listener.onServer(server)));
    }
}
