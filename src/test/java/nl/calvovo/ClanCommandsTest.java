/*
 * Drives the clan commands end to end as logged-in players against the test server from GameTest.
 * After each step it checks the exact chat reply and the resulting clan, scoreboard team and claim
 * state. One test covers the rank, colour and name checks on creation. Another covers who may
 * invite, and accepting or declining an invite. The third covers leaving, kicking, info, listing
 * and deletion with its clean-up. The helpers clan and join build a king-owned clan and add a
 * member through the real commands, so each test starts from logged-in players with no clan.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;

import org.junit.jupiter.api.Test;

class ClanCommandsTest extends GameTest {

    @Test
    void createNeedsKingAFreeNameAKnownColourAndNoClan() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        run(alice, "/clan create Wolves red");
        // Rank is checked first: without king rank, even a valid name and colour are refused.
        assertEquals("Je moet King of Admin zijn om een clan te maken!", last(alice.messages));

        console("/rank set Alice king");
        console("/rank set Bob king");
        // An unknown colour is refused, and the reply lists every accepted colour name.
        run(alice, "/clan create Wolves purple_ish");
        assertEquals("Onbekende kleur! Kies uit: red, orange, yellow, lime, green, cyan, light_blue, blue, purple, magenta, pink, white", last(alice.messages));
        // Colour names match regardless of case, so RED creates a red clan.
        run(alice, "/clan create Wolves RED");
        assertEquals("✅ Clan 'Wolves' aangemaakt! Open de map (M) om chunks te claimen.", last(alice.messages));
        PlayerTeam team = server.getScoreboard().getPlayersTeam("Alice");
        // The clan appears as a scoreboard team suffix drawn in the clan colour, 0xFF0000 for red.
        assertEquals(" [Wolves]", team.getPlayerSuffix().getString());
        assertEquals(0xFF0000, team.getPlayerSuffix().getStyle().color().value());

        run(alice, "/clan create Bears blue");
        assertEquals("Je zit al in een clan! Verlaat eerst je huidige clan.", last(alice.messages));
        // Clan names clash regardless of case, and the reply echoes the name as Bob typed it.
        run(bob, "/clan create wOLVES blue");
        assertEquals("Er bestaat al een clan met de naam 'wOLVES'!", last(bob.messages));

        var dispatcher = server.getCommands().getDispatcher();
        // After the clan name, tab completion offers the colours in this fixed order.
        assertEquals(List.of("red", "orange", "yellow", "lime", "green", "cyan", "light_blue", "blue", "purple", "magenta", "pink", "white"),
                dispatcher.getCompletionSuggestions("clan create Wolves ", alice.createCommandSourceStack()));
        // Rank names complete from a prefix.
        assertEquals(List.of("king"), dispatcher.getCompletionSuggestions("rank set Alice k", alice.createCommandSourceStack()));
    }

    @Test
    void ownersAndAdminsInviteAndTheInviteeAcceptsOrDenies() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        ServerPlayer carol = login("Carol");
        Clan wolves = clan(alice, "Wolves");
        run(bob, "/clan accept");
        assertEquals("Geen openstaande uitnodiging!", last(bob.messages));

        run(alice, "/clan invite Bob");
        assertEquals("📩 Je bent uitgenodigd voor clan 'Wolves'! Typ /clan accept of /clan deny", last(bob.messages));
        run(bob, "/clan accept");
        assertEquals("✅ Welkom bij 'Wolves'!", last(bob.messages));
        assertTrue(wolves.isMember(bob.getUUID()));
        // Accepting puts the new member in the same scoreboard team as the owner.
        assertEquals(server.getScoreboard().getPlayersTeam("Alice"), server.getScoreboard().getPlayersTeam("Bob"));

        run(bob, "/clan invite Carol");
        assertEquals("Alleen de clan eigenaar of een Admin kan inviten!", last(bob.messages));
        // Admin rank lets a member who is not the owner invite.
        console("/rank set Bob admin");
        run(bob, "/clan invite Carol");
        assertEquals("✅ Carol uitgenodigd!", last(bob.messages));
        run(carol, "/clan deny");
        assertEquals("❌ Uitnodiging geweigerd.", last(carol.messages));
        // Declining clears the pending invite, so the accept that follows finds none.
        assertEquals(List.of(), List.copyOf(wolves.getPendingInvites()));
        run(carol, "/clan accept");
        assertEquals("Geen openstaande uitnodiging!", last(carol.messages));

        clan(carol, "Bears");
        // An invite to a player already in another clan is refused.
        run(alice, "/clan invite Carol");
        assertEquals("Carol zit al in een clan!", last(alice.messages));
    }

    @Test
    void leaveKickInfoListAndDelete() {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        ServerPlayer carol = login("Carol");
        run(alice, "/clan list");
        assertEquals("Nog geen clans.", last(alice.messages));
        Clan wolves = clan(alice, "Wolves");
        join(alice, bob);
        join(alice, carol);
        // The claim is made on the manager directly, so info and list report one claim without
        // going through the map screen.
        ChunkClaimManager.claimChunk("minecraft:overworld", 0, 0, wolves.getId());

        run(alice, "/clan leave");
        assertEquals("Eigenaar kan niet vertrekken, gebruik /clan delete", last(alice.messages));
        run(carol, "/clan leave");
        assertEquals("👋 Je hebt 'Wolves' verlaten.", last(carol.messages));
        // Leaving also removes the player from the clan's team.
        assertNull(server.getScoreboard().getPlayersTeam("Carol"));

        run(bob, "/clan kick Alice");
        assertEquals("Alleen eigenaar of Admin kan kicken!", last(bob.messages));
        run(alice, "/clan kick Carol");
        // Carol has already left, so the owner's kick targets a non-member.
        assertEquals("Die speler zit niet in jouw clan!", last(alice.messages));
        console("/rank set Bob admin");
        run(bob, "/clan kick Alice");
        // Even as an admin, Bob cannot kick the owner.
        assertEquals("Kan de eigenaar niet kicken!", last(bob.messages));
        join(alice, carol);
        run(bob, "/clan kick Carol");
        assertEquals("⚠ Je bent uit clan 'Wolves' gekickt!", last(carol.messages));
        assertNull(ClanManager.getPlayerClan(carol.getUUID()));

        run(bob, "/clan info");
        // With Carol gone two members remain: the owner marked with a crown, then Bob.
        assertEquals(List.of("═══ Wolves ═══", "Leden: 2  |  Claims: 1", "  👑Alice, Bob"), tail(bob.messages, 3));
        // Info matches a clan name regardless of case; without a name it uses the caller's clan,
        // which Carol no longer has.
        run(carol, "/clan info wolves");
        assertEquals("  👑Alice, Bob", last(carol.messages));
        run(carol, "/clan info");
        assertEquals("Clan niet gevonden!", last(carol.messages));
        run(carol, "/clan list");
        assertEquals(List.of("═══ Clans ═══", " • Wolves — 2 leden, 1 claims"), tail(carol.messages, 2));

        console("/rank set Bob player");
        // Bob has been demoted back to player, so his delete is refused.
        run(bob, "/clan delete");
        assertEquals("Alleen eigenaar of Admin kan verwijderen!", last(bob.messages));
        run(alice, "/clan delete");
        assertEquals("🗑️ Clan 'Wolves' verwijderd.", last(alice.messages));
        assertEquals(List.of(), List.copyOf(ClanManager.getAllClans()));
        // Deleting the clan also removes its claims and its scoreboard team.
        assertEquals(0, ChunkClaimManager.getAllClaims().size());
        assertEquals(List.of(), List.copyOf(server.getScoreboard().getPlayerTeams()));
    }

    private Clan clan(ServerPlayer owner, String name) {
        // King rank comes first, because creating a clan is refused without it.
        console("/rank set " + owner.getGameProfile().name() + " king");
        run(owner, "/clan create " + name + " red");
        return ClanManager.getPlayerClan(owner.getUUID());
    }

    private void join(ServerPlayer owner, ServerPlayer member) {
        run(owner, "/clan invite " + member.getGameProfile().name());
        run(member, "/clan accept");
    }

    private static List<String> tail(List<String> messages, int count) {
        // A live view of the last count messages, oldest first; the list must hold at least count
        // entries.
        return messages.subList(messages.size() - count, messages.size());
    }
}
