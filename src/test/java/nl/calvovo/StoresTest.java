/*
 * Checks the clan, claim and waypoint stores on their own, without a server. Each store is loaded
 * from a temp folder, changed through manager calls, then loaded again from the same folder to
 * show the changes were written. The clan store gets an explicit save, while claims and waypoints
 * are read back here without any save call.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.waypoint.Waypoint;
import nl.calvovo.waypoint.WaypointManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoresTest {

    @Test
    void clansClaimsAndWaypointsReadBackAfterAFreshLoad(@TempDir Path dir) {
        load(dir);
        UUID owner = UUID.randomUUID(), member = UUID.randomUUID(), invitee = UUID.randomUUID();
        Clan clan = ClanManager.createClan("Wolves", owner, 0xFFFF0000);
        ClanManager.invitePlayer(clan.getId(), member);
        ClanManager.acceptInvite(member);
        ClanManager.invitePlayer(clan.getId(), invitee);
        clan.setPvPEnabled(true);
        clan.setProtectionDisabled(true);
        // The pvp and protection switches were set on the clan object after it was created, and
        // this save writes them out.
        ClanManager.save();
        ChunkClaimManager.claimChunk("minecraft:overworld", 3, -2, clan.getId());
        ChunkClaimManager.claimChunk("minecraft:overworld", 4, -2, clan.getId());
        // The chunk unclaimed here must not come back after the reload.
        ChunkClaimManager.unclaimChunk("minecraft:overworld", 4, -2);
        WaypointManager.addWaypoint(owner, new Waypoint("home", 1, 64, -5, "minecraft:overworld", 0xFFFFFF00));
        WaypointManager.addWaypoint(owner, new Waypoint("mine", 9, 12, 9, "minecraft:overworld", 0xFFFFFF00));
        assertTrue(WaypointManager.removeWaypoint(owner, "mine"));

        load(dir);
        // Looked up as lower-case wolves, so clan names match regardless of case.
        Clan loaded = ClanManager.getClanByName("wolves");
        // Members read back in join order, with the owner first.
        assertEquals(List.of(owner, member), List.copyOf(loaded.getMembers()));
        assertTrue(loaded.isOwner(owner));
        // The invitee who never accepted stays pending and is not a member.
        assertEquals(List.of(invitee), List.copyOf(loaded.getPendingInvites()));
        assertEquals(clan.getId(), ClanManager.getPendingInviteClan(invitee));
        assertEquals(loaded, ClanManager.getPlayerClan(member));
        assertTrue(loaded.isPvPEnabled());
        // Chest access was never set, so it reads back false beside the two switches that were
        // turned on.
        assertFalse(loaded.isChestAccessAllowed());
        assertTrue(loaded.isProtectionDisabled());
        // After the reload the map holds exactly one entry, so loading replaces what the store
        // held before instead of adding to it.
        assertEquals(Map.of("minecraft:overworld:3:-2", clan.getId()), ChunkClaimManager.getAllClaims());
        assertEquals(1, ChunkClaimManager.getClaimedCount(clan.getId()));
        List<Waypoint> waypoints = WaypointManager.getWaypoints(owner);
        assertEquals(1, waypoints.size());
        Waypoint home = waypoints.get(0);
        assertEquals(List.of("home", 1, 64, -5, "minecraft:overworld", 0xFFFFFF00),
                List.of(home.getName(), home.getX(), home.getY(), home.getZ(), home.getDimension(), home.getColor()));
        // A player with no waypoints gets an empty list, not null.
        assertEquals(List.of(), WaypointManager.getWaypoints(member));
    }

    private static void load(Path dir) {
        ClanManager.load(dir);
        ChunkClaimManager.load(dir);
        WaypointManager.load(dir);
    }
}
