/*
 * Exercises the waypoint and nickname commands through a player or the console, and checks the
 * Dutch replies. Waypoints belong to each player: a duplicate name is refused, positions are
 * stored as whole block coordinates, and removing Alice's home leaves Bob's equally named home in
 * place. Only admins or the console may set nicknames, which are limited to 16 letters not
 * counting colour codes. A nickname renames the game profile and the scoreboard team entry, and
 * 'off' or 'reset' clears it.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import nl.calvovo.clan.NicknameManager;

import org.junit.jupiter.api.Test;

class NickAndWaypointTest extends GameTest {

    @Test
    void waypointsAreEachPlayersOwn() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        run(alice, "/waypoint list");
        assertEquals("Geen waypoints.", last(alice.messages));
        run(alice, "/waypoint add home");
        // The coordinates come from the player's position at login.
        assertEquals("📍 Waypoint 'home' op [0, 64, 0]", last(alice.messages));
        run(alice, "/waypoint add home");
        assertEquals("Waypoint 'home' bestaat al!", last(alice.messages));
        // -20.5 is listed below as -21, so x is floored to the block rather than cut toward zero.
        alice.teleportTo(-20.5, 70, 33);
        run(alice, "/waypoint add mine");
        run(bob, "/waypoint add home");
        run(alice, "/waypoint list");
        // The last three messages are the header and Alice's two waypoints in the order they were
        // added, and Bob's home is not among them.
        assertEquals(List.of("═══ Waypoints ═══", " 📍 home [0, 64, 0]", " 📍 mine [-21, 70, 33]"), alice.messages.subList(alice.messages.size() - 3, alice.messages.size()));
        run(alice, "/waypoint remove cave");
        assertEquals("Waypoint niet gevonden!", last(alice.messages));
        run(alice, "/waypoint remove home");
        assertEquals("🗑️ Waypoint 'home' verwijderd.", last(alice.messages));
        run(bob, "/waypoint list");
        assertEquals(" 📍 home [0, 64, 0]", last(bob.messages));
    }

    @Test
    void adminsSetAndResetNicknamesThatTheProfileAndTeamFollow() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        console("/rank set Bob king");
        run(bob, "/clan create Bears blue");
        run(alice, "/nick Bob Bobby");
        assertEquals("Alleen Admins!", last(alice.messages));
        // Per the message the &c code is not counted, yet ThisNameIsFarTooLong alone has 20
        // letters, which is over the 16 allowed.
        console("/nick Bob &cThisNameIsFarTooLong");
        assertEquals("De nickname mag maximaal 16 letters lang zijn (exclusief kleurcodes)!", last(server.consoleMessages));

        // The stored nickname has & codes turned into § codes, while the profile name drops them
        // and becomes 'Bobby B'.
        console("/nick Bob &cBobby &lB");
        assertEquals("§cBobby §lB", NicknameManager.getNickname(bob.getUUID()));
        assertEquals("Bobby B", bob.getGameProfile().name());
        // The team entry moves from the real name to the visible name and keeps the clan suffix.
        assertEquals(" [Bears]", server.getScoreboard().getPlayersTeam("Bobby B").getPlayerSuffix().getString());
        assertNull(server.getScoreboard().getPlayersTeam("Bob"));

        console("/rank set Alice admin");
        run(alice, "/nick Bob off");
        assertEquals("✅ Nickname van Bob gereset.", last(alice.messages));
        assertEquals("Bob", bob.getGameProfile().name());
        assertNull(NicknameManager.getNickname(bob.getUUID()));
        assertEquals(" [Bears]", server.getScoreboard().getPlayersTeam("Bob").getPlayerSuffix().getString());
        // Both 'off' and 'reset' are accepted, and resetting a player without a nickname gives a
        // message rather than an error.
        run(alice, "/nick Alice reset");
        assertEquals("Speler heeft geen actieve nickname.", last(alice.messages));
    }
}
