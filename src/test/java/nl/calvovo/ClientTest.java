/*
 * Runs the client and the server together via GameTest and drives the mod's client screens with
 * simulated clicks, key presses and typing, then checks the state on both sides. It covers the
 * first-join language choice and how it persists, claiming with a right-click in claim mode on the
 * world map, the map's context menu for waypoints and clan info, and the claims highlighter
 * registered with the map library. It also covers the admin settings screen and saving and
 * reloading chunk colours. The fixed mouse coordinates put the cursor over a known block once the
 * map opens.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.language.LanguageManager;
import nl.calvovo.language.LanguageSelectionScreen;
import nl.calvovo.map.AdminSettingsScreen;
import nl.calvovo.map.XaeroMapIntegration;
import nl.calvovo.map.XaeroOverlay;
import nl.calvovo.network.NetworkHandler;
import nl.calvovo.rank.Rank;
import nl.calvovo.rank.RankManager;
import nl.calvovo.waypoint.WaypointManager;

import org.junit.jupiter.api.Test;

import xaero.map.WorldMapSession;
import xaero.map.gui.GuiMap;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.DimensionHighlighterHandler;
import xaero.map.highlight.HighlighterRegistry;

class ClientTest extends GameTest {
    private static final String OVERWORLD = "minecraft:overworld";
    // The map opens centred on the player at (0.5, 0.5), scale 1: this point is over block 40, 40
    private static final int MOUSE_X = 427 + 40;
    /**
     * The same 40-pixel offset on Z: block 40 lies in chunk 40 >> 4 = 2, which is why the claims
     * below are on chunk 2, 2.
     */
    private static final int MOUSE_Y = 240 + 40;

    @Test
    void firstJoinAsksForALanguageThatIsSavedAndSentOnEveryJoin() throws Exception {
        ServerPlayer alice = login("Alice");
        assertInstanceOf(LanguageSelectionScreen.class, client().screen);
        // Escape (key code 256) does not dismiss the picker, so a language must be chosen.
        client().screen.keyPressed(new KeyEvent(256));
        assertInstanceOf(LanguageSelectionScreen.class, client().screen);

        click(widget("Nederlands"));
        assertNull(client().screen);
        // The choice is saved in the game folder rather than the world, so it survives a change of
        // server or world.
        assertTrue(Files.readString(GAME_DIR.resolve("calvovo/config.json")).contains("\"nl\""));
        assertEquals("nl", LanguageManager.getLanguage(alice.getUUID()));

        // A restart on another world folder starts with fresh server data, so the language seen
        // after the next login must come from the client resending its saved choice.
        server.stop();
        world = world.resolve("other");
        startServer();
        login("Alice");
        // No picker opens this time, because a language is already saved.
        assertNull(client().screen);
        assertEquals("nl", LanguageManager.getLanguage(alice.getUUID()));
    }

    @Test
    void claimModeRightClickClaimsAndUnclaimsTheChunkUnderTheMouse() {
        Clan clan = kingWithClan(login("Alice"));
        openMap();
        // The map screen adds three buttons in this order, with claim mode and duty both starting
        // off.
        assertEquals(List.of("⚙", "Claim Modus: UIT", "Dienst: UIT"), client().screen.children().stream().map(w -> w.getMessage().getString()).toList());
        click(widget("Claim Modus: UIT"));

        render(MOUSE_X, MOUSE_Y);
        click(MOUSE_X, MOUSE_Y, 1);
        // Block 40, 40 lies in chunk 2, 2; the server records the claim and the client's claim map
        // receives it as the clan id string.
        assertEquals(clan.getId(), ChunkClaimManager.getClaimOwner(OVERWORLD, 2, 2));
        assertEquals(clan.getId().toString(), NetworkHandler.clientClaims.get(OVERWORLD + ":2:2"));
        // The status shows this clan's claim count against its limit: one used out of 250.
        assertTrue(render(MOUSE_X, MOUSE_Y).contains("✅ Chunk [2, 2] geclaimd! (1/250)"));

        // A second right-click on the clan's own chunk releases it on both sides.
        click(MOUSE_X, MOUSE_Y, 1);
        assertFalse(ChunkClaimManager.isClaimed(OVERWORLD, 2, 2));
        assertFalse(NetworkHandler.clientClaims.containsKey(OVERWORLD + ":2:2"));

        console("/rank set Alice player");
        // After the demotion the click is refused, and the reply reaches the client as an error
        // status.
        click(MOUSE_X, MOUSE_Y, 1);
        assertFalse(ChunkClaimManager.isClaimed(OVERWORLD, 2, 2));
        assertEquals("Je moet King of Admin zijn om te claimen!", NetworkHandler.clientStatusMessage);
        assertTrue(NetworkHandler.clientStatusIsError);
    }

    @Test
    void contextMenuAddsWaypointsAndShowsClanInfo() {
        ServerPlayer alice = login("Alice");
        Clan clan = kingWithClan(alice);
        // Claimed on the server and then pushed to the client, so the clan is known under the
        // cursor when the menu opens.
        ChunkClaimManager.claimChunk(OVERWORLD, 2, 2, clan.getId());
        NetworkHandler.syncClaimsToAll(server);
        openMap();
        render(MOUSE_X, MOUSE_Y);
        click(MOUSE_X, MOUSE_Y, 1);
        // With a clan's chunk under the cursor the menu has a waypoint row and an info row for
        // that clan.
        assertTrue(render(MOUSE_X, MOUSE_Y).containsAll(List.of("📍 Nieuw Waypoint", "ℹ Wolves Info")));

        clickMenuItem(0);
        // Saving with an empty name adds no waypoint.
        click(widget("Opslaan"));
        assertEquals(List.of(), WaypointManager.getWaypoints(alice.getUUID()));

        click(MOUSE_X, MOUSE_Y, 1);
        clickMenuItem(0);
        click(client().screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow());
        type("base");
        click(widget("Opslaan"));
        assertEquals("base", WaypointManager.getWaypoint(alice.getUUID(), "base").getName());
        // The waypoint takes the block under the cursor, x = 40.
        assertEquals(40, WaypointManager.getWaypoint(alice.getUUID(), "base").getX());
        assertTrue(render(MOUSE_X, MOUSE_Y).contains("base"));

        click(MOUSE_X, MOUSE_Y, 1);
        clickMenuItem(1);
        // The info row produces the same header as the clan info command, sent to the player.
        assertTrue(alice.messages.contains("═══ Wolves ═══"));
    }

    @Test
    void claimsHighlighterIsRegisteredOnceAndColoursClaimedChunks() throws Exception {
        Clan clan = kingWithClan(login("Alice"));
        client().tick();
        HighlighterRegistry registry = WorldMapSession.getCurrentSession().getMapProcessor().getHighlighterRegistry();
        List<AbstractHighlighter> ours = registry.getHighlighters().stream().filter(h -> h instanceof XaeroMapIntegration.CalvoVoHighlighter).toList();
        // After a client tick exactly one of the mod's highlighters is registered.
        assertEquals(1, ours.size());
        AbstractHighlighter highlighter = ours.get(0);
        DimensionHighlighterHandler handler = WorldMapSession.getCurrentSession().getMapProcessor().getMapWorld().getDimensionsList().get(0).getHighlightHandler();
        assertEquals(0, handler.getRegionHash(0, 0));

        ChunkClaimManager.claimChunk(OVERWORLD, 0, 0, clan.getId());
        ChunkClaimManager.claimChunk(OVERWORLD, 1, 0, clan.getId());
        NetworkHandler.syncClaimsToAll(server);
        assertTrue(handler.getRegionHash(0, 0) != 0);

        ResourceKey<Level> overworld = Level.OVERWORLD;
        assertTrue(highlighter.chunkIsHighlit(overworld, 0, 0));
        // Chunk 5, 5 was never claimed.
        assertFalse(highlighter.chunkIsHighlit(overworld, 5, 5));
        // getColors is not public, so it is called through reflection.
        Method getColors = highlighter.getClass().getDeclaredMethod("getColors", ResourceKey.class, int.class, int.class);
        getColors.setAccessible(true);
        // Red as 0xBBGGRRAA: fill alpha 0x44, border 0xCC; no border east, towards the same clan
        assertArrayEquals(new int[]{0xFF44, 0xFFCC, 0xFF44, 0xFFCC, 0xFFCC}, (int[]) getColors.invoke(highlighter, overworld, 0, 0));
        // The subtle tooltip names the clan that owns the chunk.
        assertEquals("🏰 Wolves", highlighter.getChunkHighlightSubtleTooltip(overworld, 0, 0).getString());
    }

    @Test
    void adminScreenActionsChangeTheServerAndTheScreenFollows() {
        login("Alice");
        ServerPlayer bob = login("Bob");
        ServerPlayer carol = login("Carol");
        console("/rank set Alice admin");
        Clan clan = kingWithClan(bob);
        openMap();
        click(widget("⚙"));
        assertInstanceOf(AdminSettingsScreen.class, client().screen);
        // The admin screen lists each clan with its owner in brackets.
        assertTrue(render(0, 0).contains("Wolves (Bob)"));

        click(widget("PvP: UIT"));
        assertTrue(clan.isPvPEnabled());
        widget("PvP: AAN");
        click(widget("Kist: UIT"));
        assertTrue(clan.isChestAccessAllowed());
        widget("Kist: AAN");

        click(widget("Leden"));
        click(client().screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow());
        type("Carol");
        click(widget("Lid toevoegen"));
        assertTrue(clan.isMember(carol.getUUID()));
        // Ownership passes to Carol from the members page.
        click(widget("Koning maken"));
        assertTrue(clan.isOwner(carol.getUUID()));
        click(widget("← Terug naar Clans"));
        click(widget("Verwijder"));
        // Deleting from the clan list removes the clan on the server.
        assertNull(ClanManager.getClan(clan.getId()));

        click(widget("Default Limits"));
        List<EditBox> boxes = editBoxes();
        boxes.get(0).setValue("5");
        boxes.get(1).setValue("100");
        click(widget("Opslaan"));
        // Only the player and king limits are edited here; admin stays unlimited at
        // Integer.MAX_VALUE.
        assertEquals(Map.of(Rank.PLAYER, 5, Rank.KING, 100, Rank.ADMIN, Integer.MAX_VALUE), RankManager.getDefaultLimits());
        boxes = editBoxes();
        boxes.get(0).setValue("7");
        boxes.get(1).setValue("veel");
        click(widget("Opslaan"));
        // A non-numeric king limit makes the whole save fail, so the player limit stays 5 instead
        // of 7.
        assertEquals(5, RankManager.getDefaultLimits().get(Rank.PLAYER));

        click(widget("Player Overrides"));
        editBoxes().get(0).setValue("Carol");
        editBoxes().get(1).setValue("10");
        click(widget("Toevoegen"));
        // Overrides are stored by player id, resolved from the name typed in.
        assertEquals(Map.of(carol.getUUID(), 10), RankManager.getPlayerCustomLimits());
        assertTrue(render(0, 0).contains("Carol  →  10 claims"));
        click(widget("Verwijder"));
        assertEquals(Map.of(), RankManager.getPlayerCustomLimits());
        editBoxes().get(0).setValue("Nobody");
        editBoxes().get(1).setValue("10");
        click(widget("Toevoegen"));
        // An unknown name is reported back to the client as a status message.
        assertEquals("Speler niet gevonden!", NetworkHandler.clientStatusMessage);
    }

    @Test
    void chunkColoursAreSavedOnLeavingAndLoadedOnJoining() {
        ServerPlayer alice = login("Alice");
        // Sends three colour values for chunk 3, 4 to Alice's client.
        NetworkHandler.sendChunkColor(alice, OVERWORLD, 3, 4, new int[]{1, 2, 3});
        server.getPlayerList().remove(alice);
        // Removing the player disconnects the client, which writes its map to a file named after
        // the singleplayer world.
        assertTrue(Files.exists(GAME_DIR.resolve("calvovo/map/singleplayer_" + world.getFileName() + "/chunks_v2.dat")));

        // Cleared so the values can only come back from the file loaded on the next join.
        NetworkHandler.clientChunkColors.clear();
        login("Alice");
        assertArrayEquals(new int[]{1, 2, 3}, NetworkHandler.clientChunkColors.get(OVERWORLD + ":3:4"));
    }

    private Clan kingWithClan(ServerPlayer player) {
        console("/rank set " + player.getGameProfile().name() + " king");
        run(player, "/clan create Wolves red");
        return ClanManager.getPlayerClan(player.getUUID());
    }

    private static void openMap() {
        XaeroOverlay.claimMode = false;
        // Claim mode is a static flag, so it is reset first to stop it carrying over from an
        // earlier test.
        client().setScreen(new GuiMap());
    }

    /** Menu rows are 14 pixels high below a 2 pixel margin, from where the menu opened. */
    private static void clickMenuItem(int index) {
        // Aims 10 pixels in from where the menu opened and 5 pixels into the row: index 1 clicks
        // at y = 280 + 2 + 14 + 5 = 301.
        click(MOUSE_X + 10, MOUSE_Y + 2 + index * 14 + 5, 0);
    }

    private static List<EditBox> editBoxes() {
        // Returned in the order the screen added them, since the tests pick boxes by position.
        return client().screen.children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
    }
}
