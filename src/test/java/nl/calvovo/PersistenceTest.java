/*
 * Fills every store through commands and manager calls, then restarts the server on the same world
 * folder. It checks that each value reads back: rank, claim limits, clan ownership, pending
 * invite, claim, language, waypoint and nickname.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.clan.NicknameManager;
import nl.calvovo.language.LanguageManager;
import nl.calvovo.rank.Rank;
import nl.calvovo.rank.RankManager;
import nl.calvovo.waypoint.WaypointManager;

import org.junit.jupiter.api.Test;

class PersistenceTest extends GameTest {

    @Test
    void aRestartOnTheSameWorldKeepsEverything() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        console("/rank set Alice king");
        run(alice, "/clan create Wolves red");
        run(alice, "/clan invite Bob");
        run(alice, "/waypoint add home");
        console("/nick Bob Bobby");
        Clan clan = ClanManager.getPlayerClan(alice.getUUID());
        ChunkClaimManager.claimChunk("minecraft:overworld", 1, 1, clan.getId());
        RankManager.setDefaultLimit(Rank.KING, 100);
        RankManager.setPlayerCustomLimit(bob.getUUID(), 3);
        // Given in upper case but read back as "de", so the language code is lowercased on the way
        // in or out.
        LanguageManager.setLanguage(bob.getUUID(), "DE");

        restart();

        assertEquals(Rank.KING, RankManager.getRank(alice.getUUID()));
        // Alice has no custom limit, so the king default of 100 applies, while Bob's custom 3
        // overrides his rank default.
        assertEquals(100, RankManager.getMaxClaims(alice.getUUID()));
        assertEquals(3, RankManager.getMaxClaims(bob.getUUID()));
        Clan loaded = ClanManager.getClanByName("Wolves");
        assertTrue(loaded.isOwner(alice.getUUID()));
        // Bob never accepted, so the pending invite itself must survive the restart, not only clan
        // membership.
        assertEquals(loaded.getId(), ClanManager.getPendingInviteClan(bob.getUUID()));
        assertEquals(loaded.getId(), ChunkClaimManager.getClaimOwner("minecraft:overworld", 1, 1));
        assertEquals("de", LanguageManager.getLanguage(bob.getUUID()));
        assertEquals(List.of("home"), WaypointManager.getWaypoints(alice.getUUID()).stream().map(w -> w.getName()).toList());
        assertEquals("Bobby", NicknameManager.getNickname(bob.getUUID()));

        // Logging in again on the new server applies the saved nickname to the fresh profile,
        // while the original name stays known for a reset.
        ServerPlayer bobAgain = login("Bob");
        assertEquals("Bobby", bobAgain.getGameProfile().name());
        assertEquals("Bob", NicknameManager.getOriginalName(bob.getUUID()));
    }
}
