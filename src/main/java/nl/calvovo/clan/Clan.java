/*
 * Holds one clan's identity (id, name and colour), its owner, its members, its pending invites and
 * three switches that the claim protection reads. The id, name and colour are fixed at
 * construction. setOwner only changes the owner field; it neither adds the new owner to members
 * nor removes the old one, so callers must keep the two consistent. Invites and membership are
 * tracked separately: an invite does not make a player a member, and addMember is what clears it.
 */
package nl.calvovo.clan;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Members and pending invites keep their insertion order. The owner is a member from the start,
 * and PvP, chest access and disabled protection are all off for a new clan.
 */
public class Clan {
    private final UUID id;
    private final String name;
    private final int color;
    private UUID owner;
    private final Set<UUID> members = new LinkedHashSet<>();
    private final Set<UUID> pendingInvites = new LinkedHashSet<>();
    private boolean pvpEnabled = false;
    private boolean chestAccessAllowed = false;
    private boolean protectionDisabled = false;

    public Clan(UUID id, String name, int color, UUID owner) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.owner = owner;
        // This makes a new clan start with exactly one member, its owner.
        this.members.add(owner);
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public int getColor() { return color; }
    public UUID getOwner() { return owner; }
    public void setOwner(UUID owner) { this.owner = owner; }

    /**
     * Calls equals on the stored owner, so it throws if the owner was set to null.
     */
    public boolean isOwner(UUID playerId) { return owner.equals(playerId); }
    public boolean isMember(UUID playerId) { return members.contains(playerId); }
    /**
     * A read-only view backed by the live set, so it follows later joins and leaves.
     */
    public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }
    public int getMemberCount() { return members.size(); }

    /**
     * A new member's pending invite is used up.
     */
    public void addMember(UUID playerId) {
        members.add(playerId);
        pendingInvites.remove(playerId);
    }

    public void removeMember(UUID playerId) { members.remove(playerId); }

    public void addInvite(UUID playerId) { pendingInvites.add(playerId); }
    public void removeInvite(UUID playerId) { pendingInvites.remove(playerId); }
    /**
     * Also a live read-only view; it is empty again once every invite has been accepted or
     * removed.
     */
    public Set<UUID> getPendingInvites() { return Collections.unmodifiableSet(pendingInvites); }

    public boolean isPvPEnabled() { return pvpEnabled; }
    public void setPvPEnabled(boolean pvpEnabled) { this.pvpEnabled = pvpEnabled; }
    public boolean isChestAccessAllowed() { return chestAccessAllowed; }
    public void setChestAccessAllowed(boolean chestAccessAllowed) { this.chestAccessAllowed = chestAccessAllowed; }
    public boolean isProtectionDisabled() { return protectionDisabled; }
    public void setProtectionDisabled(boolean protectionDisabled) { this.protectionDisabled = protectionDisabled; }
}
