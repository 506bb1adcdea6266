package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Stand-in for Minecraft's name cache, filled at login. */
public class UserNameToIdResolver {
    /**
     * Entries are held only in memory, unlike Minecraft's cache, which is saved to disk.
     */
    private final Map<UUID, NameAndId> byId = new HashMap<>();

    public void add(NameAndId entry) {
        byId.put(entry.id(), entry);
    }

    public Optional<NameAndId> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }
}
