package nl.calvovo.claim;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.language.LanguageManager;
import nl.calvovo.rank.RankManager;

/**
 * Protects claimed chunks against everyone outside the owning clan, following the clan's PvP,
 * chest-access and protection flags, and announces entering clan land or the wilderness. Admins
 * on duty pass every check; the wilderness is free.
 */
public class ClaimProtectionHandler {
    // Eigenaar (clan id, of null voor wildernis) van de laatste chunk van elke speler
    private static final Map<UUID, UUID> lastChunkOwner = new HashMap<>();

    public static void register() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            Clan clan = protectingClan(world, player, pos);
            if (clan == null || clan.isProtectionDisabled()) return true;
            tell(player, "break_deny");
            return false;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            BlockPos pos = hitResult.getBlockPos();
            Clan clan = protectingClan(world, player, pos);
            if (clan == null || clan.isProtectionDisabled()) return InteractionResult.PASS;
            // Kisten en andere containers mag iedereen gebruiken als de clan dat toestaat
            if (clan.isChestAccessAllowed() && world.getBlockEntity(pos) instanceof Container) return InteractionResult.PASS;
            tell(player, "place_deny");
            return InteractionResult.FAIL;
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (RankManager.getActiveRank(player.getUUID()).isAdmin()) return InteractionResult.PASS;
            Clan clan = clanAt(world, entity.blockPosition());
            if (clan == null) return InteractionResult.PASS;
            if (entity instanceof Player && !clan.isPvPEnabled()) {
                tell(player, "pvp_deny", clan.getName());
                return InteractionResult.FAIL;
            }
            if (entity instanceof Animal && !clan.isMember(player.getUUID()) && !clan.isProtectionDisabled()) {
                tell(player, "animal_deny");
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                UUID owner = ChunkClaimManager.getClaimOwner(player.level().dimension().identifier().toString(),
                        player.getBlockX() >> 4, player.getBlockZ() >> 4);
                // The first position after joining is only remembered
                boolean known = lastChunkOwner.containsKey(player.getUUID());
                UUID previous = lastChunkOwner.put(player.getUUID(), owner);
                if (!known || Objects.equals(previous, owner)) continue;
                Clan clan = owner != null ? ClanManager.getClan(owner) : null;
                if (clan != null) {
                    tell(player, "enter_clan", clan.getName());
                } else {
                    tell(player, "enter_wilderness");
                }
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> lastChunkOwner.remove(handler.getPlayer().getUUID()));
    }

    private static Clan clanAt(Level world, BlockPos pos) {
        UUID owner = ChunkClaimManager.getClaimOwner(world.dimension().identifier().toString(), pos.getX() >> 4, pos.getZ() >> 4);
        return owner != null ? ClanManager.getClan(owner) : null;
    }

    /**
     * The clan whose land protects this block against the player, or null when the player may act:
     * in the wilderness, as a member of the owning clan, or as an admin on duty.
     */
    private static Clan protectingClan(Level world, Player player, BlockPos pos) {
        Clan clan = clanAt(world, pos);
        if (clan == null || clan.isMember(player.getUUID()) || RankManager.getActiveRank(player.getUUID()).isAdmin()) return null;
        return clan;
    }

    // Alleen voor die speler, in zijn eigen taal, op de actiebalk
    private static void tell(Player player, String key, Object... args) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(LanguageManager.getTranslation(player.getUUID(), key, args), true);
        }
    }
}
