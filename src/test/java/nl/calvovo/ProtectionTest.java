/*
 * Checks claim protection in overworld chunk 0, 0, which the setup claims for Alice's clan Wolves
 * and where it puts stone at 3, 64, 3. Bob is not in the clan, so he is stopped from breaking,
 * placing, opening chests and attacking players or animals there until the clan turns on the
 * matching switch. Alice, and Bob in the wilderness at 40, 64, 40, are not affected. A refusal
 * returns false, leaves the world unchanged and sends Bob a message in his chosen language. Admins
 * pass unless they are taken off duty.
 */
package nl.calvovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.language.LanguageManager;
import nl.calvovo.rank.RankManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProtectionTest extends GameTest {
    private static final BlockState STONE = new BlockState("stone");
    private static final BlockPos IN_LAND = new BlockPos(3, 64, 3);

    private ServerPlayer alice;
    private ServerPlayer bob;
    private ServerLevel level;
    private Clan clan;

    @BeforeEach
    void aliceClaimsTheSpawnChunk() {
        alice = login("Alice");
        bob = login("Bob");
        level = server.overworld();
        console("/rank set Alice king");
        run(alice, "/clan create Wolves red");
        clan = ClanManager.getPlayerClan(alice.getUUID());
        // Chunk 0, 0 spans blocks 0 to 15 on x and z, so 3, 3 and 5, 5 lie inside it, while 40, 40
        // falls in chunk 2, 2, which nobody claims.
        ChunkClaimManager.claimChunk("minecraft:overworld", 0, 0, clan.getId());
        level.setBlock(IN_LAND, STONE);
    }

    @Test
    void outsidersCannotBreakOrPlaceUnlessProtectionIsDisabled() {
        assertFalse(bob.destroyBlock(IN_LAND));
        assertEquals(STONE, level.getBlockState(IN_LAND));
        assertEquals("⛔ You cannot break blocks here!", last(bob.messages));
        assertFalse(bob.useItemOn(IN_LAND, STONE));
        // The refused placement would have gone on the block above, which stays empty.
        assertNull(level.getBlockState(IN_LAND.above()));
        assertEquals("⛔ You cannot place or use blocks here!", last(bob.messages));

        assertTrue(alice.useItemOn(IN_LAND, STONE));
        assertTrue(alice.destroyBlock(IN_LAND.above()));
        BlockPos wild = new BlockPos(40, 64, 40);
        level.setBlock(wild, STONE);
        assertTrue(bob.destroyBlock(wild));

        // With protection disabled, the same calls that failed for Bob now succeed.
        clan.setProtectionDisabled(true);
        assertTrue(bob.useItemOn(IN_LAND, STONE));
        assertTrue(bob.destroyBlock(IN_LAND));
    }

    @Test
    void chestsOpenToOutsidersOnlyWithChestAccess() {
        BlockPos chest = new BlockPos(5, 64, 5);
        level.setBlock(chest, new BlockState("chest"));
        level.setBlockEntity(chest, new ChestBlockEntity());
        assertFalse(bob.useItemOn(chest, null));
        clan.setChestAccessAllowed(true);
        assertTrue(bob.useItemOn(chest, null));
        // Chest access lets Bob open the chest, but he still may not use other blocks in the land
        // or break the chest itself.
        assertFalse(bob.useItemOn(IN_LAND, null));
        assertFalse(bob.destroyBlock(chest));
    }

    @Test
    void pvpAndAnimalsFollowTheClanOfTheLand() {
        assertFalse(bob.attack(alice));
        // The refused hit leaves Alice at full health, 20, and once PvP is on, a hit takes her to
        // 19.
        assertEquals(20.0F, alice.getHealth());
        assertEquals("⛔ PvP is disabled in the territory of clan Wolves!", last(bob.messages));
        clan.setPvPEnabled(true);
        assertTrue(bob.attack(alice));
        assertEquals(19.0F, alice.getHealth());

        Animal cow = new Animal(level);
        cow.setPos(3, 64, 3);
        // The cow's position decides the outcome: at 3, 64, 3 it is in Wolves land and protected
        // from Bob but not from Alice, and at 40, 64, 40 anyone may attack it.
        assertFalse(bob.attack(cow));
        assertEquals("⛔ You cannot attack peaceful animals in another clan's territory!", last(bob.messages));
        assertTrue(alice.attack(cow));
        cow.setPos(40, 64, 40);
        assertTrue(bob.attack(cow));
    }

    @Test
    void adminsOnDutyPassAndEveryoneIsToldInTheirOwnLanguage() {
        console("/rank set Bob admin");
        // As an admin on duty, Bob gets through without the clan's switches being changed.
        assertTrue(bob.useItemOn(IN_LAND, STONE));
        assertTrue(bob.attack(alice));
        // Taking Bob off duty makes him an outsider again, and the finally restores duty because
        // it lasts for the whole JVM.
        RankManager.toggleAdminDuty(bob.getUUID());
        try {
            assertFalse(bob.destroyBlock(IN_LAND));
            LanguageManager.setLanguage(bob.getUUID(), "nl");
            assertFalse(bob.destroyBlock(IN_LAND));
            // The same refusal comes in English by default and in Dutch after Bob picks nl, so the
            // language is chosen per player when the message is sent.
            assertEquals(List.of("⛔ You cannot break blocks here!", "⛔ Je kunt hier geen blokken breken!"),
                    bob.messages.subList(bob.messages.size() - 2, bob.messages.size()));
        } finally {
            RankManager.toggleAdminDuty(bob.getUUID());
        }
        assertNotNull(level.getBlockState(IN_LAND));
    }

    @Test
    void walkingIntoClanLandAndBackIsAnnouncedOnce() {
        int before = bob.messages.size();
        // At this first tick Bob is still at his login spot in Wolves land and nothing is
        // announced, and the second tick in the wilderness adds nothing because his land did not
        // change.
        server.tickServer();
        bob.teleportTo(40, 64, 40);
        server.tickServer();
        server.tickServer();
        bob.teleportTo(5, 64, 5);
        server.tickServer();
        assertEquals(List.of("🌿 You are entering unclaimed territory (Wilderness)", "🏰 You are entering the territory of clan: Wolves"),
                bob.messages.subList(before, bob.messages.size()));
    }
}
