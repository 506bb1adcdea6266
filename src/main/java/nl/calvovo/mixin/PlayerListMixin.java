package nl.calvovo.mixin;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import nl.calvovo.clan.CommandContextTracker;
import nl.calvovo.clan.NicknameManager;
import nl.calvovo.rank.RankManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

    @Shadow private List<ServerPlayer> players;

    /**
     * Intercept player name lookups so that:
     * 1. Nicknames are checked first (nicknames always resolve for everyone).
     * 2. Real names only resolve when the current command issuer is not a player,
     *    or is an admin in active duty mode (issuer taken from CommandContextTracker).
     */
    @Inject(method = "getPlayerByName", at = @At("HEAD"), cancellable = true)
    private void onGetPlayerByName(String name, CallbackInfoReturnable<ServerPlayer> cir) {
        // Strips § colour and style codes, in either case, so a plain-text query matches a
        // coloured nickname.
        String strippedQuery = name.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
        // First try nicknames (always allowed)
        for (ServerPlayer player : this.players) {
            String nick = NicknameManager.getNickname(player.getUUID());
            if (nick != null) {
                String strippedNick = nick.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
                if (strippedNick.equalsIgnoreCase(strippedQuery)) {
                    cir.setReturnValue(player);
                    return;
                }
            }
        }

        // Then try real names — only allow for admin in active duty mode
        CommandSourceStack source = CommandContextTracker.CURRENT_SOURCE.get();
        // With no tracked source (a lookup outside a command), real names are allowed.
        boolean allowRealName = true;
        if (source != null) {
             // A null entity, as from the console or a command block, is not a Player and is
             // allowed.
             Entity entity = source.getEntity();
             if (entity instanceof Player playerEntity) {
                  // Uses the active rank, so an admin who toggled duty off counts as King and
                  // cannot match real names.
                  allowRealName = RankManager.getActiveRank(playerEntity.getUUID()).isAdmin();
             } else {
                  // Console/command block, allow it
                  allowRealName = true;
             }
        }
        
        if (allowRealName) {
            for (ServerPlayer player : this.players) {
                // The stored original name is tried before the profile name for each player.
                String orig = NicknameManager.getOriginalName(player.getUUID());
                if (orig != null && orig.replaceAll("(?i)\u00a7[0-9a-fk-or]", "").equalsIgnoreCase(strippedQuery)) {
                    cir.setReturnValue(player);
                    return;
                }
                
                // Fall back to the player's profile name
                String realName = player.getGameProfile().name();
                if (realName.replaceAll("(?i)\u00a7[0-9a-fk-or]", "").equalsIgnoreCase(strippedQuery)) {
                    cir.setReturnValue(player);
                    return;
                }
            }
        }
        // Otherwise the game's own lookup runs. It matches profile names, which carry the nickname
        // of a nicknamed player, so there it only finds players without a nickname.
    }
}
