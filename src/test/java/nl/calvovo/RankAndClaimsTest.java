/*
 * Checks who may change ranks, how /claims reports the limit, and how claim requests sent from the
 * client are answered. Ranks change only through the console or an admin on duty. The limit shown
 * is the player's custom limit if one is set, else the rank default, and admins have no limit. The
 * verdict on each claim request lands in clientStatusMessage, and the checks run in this order:
 * rank, clan membership, already claimed, then limit, with ownership checked when unclaiming.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.network.NetworkHandler;
import nl.calvovo.rank.Rank;
import nl.calvovo.rank.RankManager;

import org.junit.jupiter.api.Test;

class RankAndClaimsTest extends GameTest {
    private static final String OVERWORLD = "minecraft:overworld";

    @Test
    void onlyAdminsOnDutyAndTheConsoleChangeRanks() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        run(alice, "/rank set Bob king");
        assertEquals("Alleen Admins!", last(alice.messages));
        console("/rank set Alice admin");
        assertEquals("⭐ Je bent nu Admin!", last(alice.messages));
        run(alice, "/rank set Bob emperor");
        // An unknown rank is refused with the list of valid ones, and KING below is accepted, so
        // rank names match regardless of case.
        assertEquals("Onbekende rank! Kies: player, king, admin", last(alice.messages));
        run(alice, "/rank set Bob KING");
        assertEquals("✅ Bob → King", last(alice.messages));
        assertEquals("⭐ Je bent nu King!", last(bob.messages));
        run(bob, "/rank get Alice");
        assertEquals("Alice = Admin", last(bob.messages));
        run(bob, "/rank remove Alice");
        assertEquals("Alleen Admins!", last(bob.messages));
        run(alice, "/rank remove Bob");
        // Removing a rank sets Bob back to Player rather than leaving him without one.
        assertEquals("⭐ Je rank is verwijderd (je bent nu weer Player).", last(bob.messages));
        assertEquals(Rank.PLAYER, RankManager.getRank(bob.getUUID()));

        // This toggle takes Alice off duty, so her admin rank alone no longer lets her set ranks.
        NetworkHandler.sendAdminAction("TOGGLE_DUTY", "", "", "");
        run(alice, "/rank set Bob king");
        assertEquals("Alleen Admins!", last(alice.messages));        // Duty is kept in memory only, for the whole JVM
        NetworkHandler.sendAdminAction("TOGGLE_DUTY", "", "", "");
    }

    @Test
    void claimsShowsTheLimitThatClaimingUses() {
        ServerPlayer alice = login("Alice");
        run(alice, "/claims");
        assertEquals("Je zit niet in een clan.", last(alice.messages));
        console("/rank set Alice king");
        run(alice, "/clan create Wolves red");
        ChunkClaimManager.claimChunk(OVERWORLD, 0, 0, ClanManager.getPlayerClan(alice.getUUID()).getId());

        RankManager.setDefaultLimit(Rank.KING, 100);
        run(alice, "/claims");
        // One claimed chunk against the king default of 100.
        assertEquals("📊 Wolves: 1/100 chunks. Open de map (M) om te claimen.", last(alice.messages));
        RankManager.setPlayerCustomLimit(alice.getUUID(), 10);
        run(alice, "/claims");
        // A custom limit of 10 replaces the rank default even though it is lower.
        assertEquals("📊 Wolves: 1/10 chunks. Open de map (M) om te claimen.", last(alice.messages));
        RankManager.removePlayerCustomLimit(alice.getUUID());
        console("/rank set Alice admin");
        run(alice, "/claims");
        // With the custom limit removed, the admin rank shows no limit, written as ∞.
        assertEquals("📊 Wolves: 1/∞ chunks. Open de map (M) om te claimen.", last(alice.messages));
    }

    @Test
    void claimRequestsFollowRankClanOwnershipAndTheLimit() {
        login("Alice");
        ServerPlayer bob = login("Bob");
        // The requests below name no player, yet the replies reach Alice's chat, so they act for
        // her.
        ServerPlayer alice = server.getPlayerList().getPlayerByName("Alice");
        NetworkHandler.sendClaimRequest(OVERWORLD, 0, 0, false);
        assertEquals("Je moet King of Admin zijn om te claimen!", NetworkHandler.clientStatusMessage);
        console("/rank set Alice king");
        NetworkHandler.sendClaimRequest(OVERWORLD, 0, 0, false);
        assertEquals("Je moet in een clan zitten om te claimen!", NetworkHandler.clientStatusMessage);

        run(alice, "/clan create Wolves red");
        RankManager.setPlayerCustomLimit(alice.getUUID(), 1);
        NetworkHandler.sendClaimRequest(OVERWORLD, 0, 0, false);
        // A custom limit of 1 is used up by this first claim, shown as 1/1, and the reply reaches
        // both the client status line and Alice's chat, where it carries the green colour code.
        assertEquals("✅ Chunk [0, 0] geclaimd! (1/1)", NetworkHandler.clientStatusMessage);
        assertEquals("§a✅ Chunk [0, 0] geclaimd! (1/1)", last(alice.messages));
        assertTrue(NetworkHandler.clientClaims.containsKey(OVERWORLD + ":0:0"));
        NetworkHandler.sendClaimRequest(OVERWORLD, 0, 0, false);
        // Claiming one's own chunk again is reported as already claimed before the limit is
        // checked.
        assertEquals("Dit chunk is al geclaimd!", NetworkHandler.clientStatusMessage);
        NetworkHandler.sendClaimRequest(OVERWORLD, 1, 0, false);
        assertEquals("Maximum claims bereikt (1/1)!", NetworkHandler.clientStatusMessage);
        NetworkHandler.sendClaimRequest(OVERWORLD, 1, 0, true);
        // The last flag asks to unclaim, and chunk 1, 0 has no owner.
        assertEquals("Dit chunk is niet geclaimd!", NetworkHandler.clientStatusMessage);

        console("/rank set Bob king");
        run(bob, "/clan create Bears blue");
        // Alice deletes Wolves and joins Bob's Bears, so she is a member but not the owner of the
        // chunk claimed below.
        run(alice, "/clan delete");
        run(bob, "/clan invite Alice");
        run(alice, "/clan accept");
        ChunkClaimManager.claimChunk(OVERWORLD, 5, 5, ClanManager.getPlayerClan(bob.getUUID()).getId());
        NetworkHandler.sendClaimRequest(OVERWORLD, 5, 5, true);
        assertEquals("Alleen de clan eigenaar of een Admin kan unclaimen!", NetworkHandler.clientStatusMessage);
        console("/rank set Alice admin");
        NetworkHandler.sendClaimRequest(OVERWORLD, 5, 5, true);
        // As an admin, Alice may unclaim land of a clan she does not own.
        assertEquals("✅ Chunk [5, 5] is ge-unclaimed!", NetworkHandler.clientStatusMessage);
        assertNull(ChunkClaimManager.getClaimOwner(OVERWORLD, 5, 5));
    }
}
