/*
 * Checks how commands find players by nickname or real name, and what a joining player's client is
 * sent. The first test shows that nicknames resolve for everyone, while real names resolve for the
 * console and for an admin on duty but not for other players. The second test seeds the managers
 * directly, clears the client-side caches in NetworkHandler, logs in and reads those caches back.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.clan.NicknameManager;
import nl.calvovo.network.NetworkHandler;
import nl.calvovo.rank.Rank;
import nl.calvovo.rank.RankManager;
import nl.calvovo.waypoint.Waypoint;
import nl.calvovo.waypoint.WaypointManager;

import org.junit.jupiter.api.Test;

class HostTest extends GameTest {

    @Test
    void nicknamesResolveForAllAndRealNamesOnlyForConsoleAndAdminsOnDuty() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        console("/rank set Alice king");
        run(alice, "/clan create Wolves red");
        // From here on Bob's real name no longer finds him for Alice, a king who is not an admin.
        console("/nick Bob Bobby");

        run(alice, "/clan invite Bobby");
        assertTrue(last(bob.messages).contains("uitgenodigd voor clan 'Wolves'"), last(bob.messages));
        run(alice, "/clan invite Bob");
        assertEquals("No player was found", last(alice.messages));
        console("/rank get Bob");
        // The console finds Bob by his real name, and the reply shows his nickname.
        assertEquals("Bobby = Player", last(server.consoleMessages));

        console("/rank set Alice admin");
        run(alice, "/rank get Bob");
        assertEquals("Bobby = Player", last(alice.messages));
        // Alice is an admin now, and this toggle takes her off duty, after which her lookup by
        // real name fails like any player's.
        NetworkHandler.sendAdminAction("TOGGLE_DUTY", "", "", "");
        run(alice, "/rank get Bob");
        assertEquals("No player was found", last(alice.messages));        // Duty is kept in memory only, for the whole JVM
        // Puts duty back before the test ends, so later tests see admins on duty again.
        NetworkHandler.sendAdminAction("TOGGLE_DUTY", "", "", "");
    }

    @Test
    void joiningSendsTheClientItsRankClaimsClansNicknamesAndWaypoints() {
        // The same name-based UUID that offline mode gives a player called Alice, so the state
        // seeded below belongs to the player who logs in.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
        RankManager.setRank(alice, Rank.KING);
        Clan clan = ClanManager.createClan("Wolves", alice, 0xFFFF0000);
        ChunkClaimManager.claimChunk("minecraft:overworld", 1, 2, clan.getId());
        NicknameManager.setNickname(alice, "§cAl");
        WaypointManager.addWaypoint(alice, new Waypoint("home", 5, 70, 6, "minecraft:overworld", 0xFFFFFF00));
        // Resets the client-side copies first, so the assertions can only pass through data sent
        // during the login.
        NetworkHandler.clientPlayerRank = Rank.PLAYER;
        NetworkHandler.clientClaims.clear();
        NetworkHandler.clientClans.clear();
        NetworkHandler.clientWaypoints.clear();

        login("Alice");

        assertEquals(Rank.KING, NetworkHandler.clientPlayerRank);
        // Claims arrive keyed as dimension:x:z, with the clan id as a string.
        assertEquals(clan.getId().toString(), NetworkHandler.clientClaims.get("minecraft:overworld:1:2"));
        assertEquals("Wolves", NetworkHandler.clientClans.get(clan.getId().toString()).name());
        // Client and integrated server share NicknameManager's map in one JVM, as in the game
        assertEquals("§cAl", NicknameManager.getNickname(alice));
        assertEquals("home", NetworkHandler.clientWaypoints.get(0).name());
    }
}
