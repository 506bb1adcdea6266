/*
 * Registers the /clan, /claims, /rank, /waypoint and /nick command trees with Brigadier and
 * implements each command as a static handler that returns 1 when it acts and 0 when it refuses.
 * Handlers read and change shared static state held by the clan, rank, claim, waypoint and
 * nickname managers. After a change, they refresh Minecraft team display through ClanNameHandler
 * and push fresh data to clients through NetworkHandler. Permission and input checks run before
 * any state is changed. Handlers that need a player return 0 for non-player sources, while the
 * admin-only rank and nick commands skip their admin check when no player is the source. Nicknames
 * are applied by swapping the player's GameProfile through reflection and re-sending that player's
 * tab-list entry to everyone.
 */
package nl.calvovo.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import nl.calvovo.CalvoVo;
import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.clan.ClanNameHandler;
import nl.calvovo.clan.NicknameManager;
import nl.calvovo.network.NetworkHandler;
import nl.calvovo.rank.Rank;
import nl.calvovo.rank.RankManager;
import nl.calvovo.waypoint.Waypoint;
import nl.calvovo.waypoint.WaypointManager;

public class CalvoVoCommands {

    /**
     * Maps lowercase color names to the packed color ints stored on a new clan. Keys must stay
     * lowercase because clanCreate lowercases the input before the lookup. A LinkedHashMap keeps
     * insertion order, so tab suggestions and the "unknown color" message list the twelve colors
     * in the order written here.
     */
    private static final Map<String, Integer> COLOR_MAP = new LinkedHashMap<>();
    static {
        COLOR_MAP.put("red", 0xFFFF0000);
        COLOR_MAP.put("orange", 0xFFFF8800);
        COLOR_MAP.put("yellow", 0xFFFFFF00);
        COLOR_MAP.put("lime", 0xFF00FF00);
        COLOR_MAP.put("green", 0xFF008800);
        COLOR_MAP.put("cyan", 0xFF00FFFF);
        COLOR_MAP.put("light_blue", 0xFF5555FF);
        COLOR_MAP.put("blue", 0xFF0000FF);
        COLOR_MAP.put("purple", 0xFF8800FF);
        COLOR_MAP.put("magenta", 0xFFFF00FF);
        COLOR_MAP.put("pink", 0xFFFFAACC);
        COLOR_MAP.put("white", 0xFFFFFFFF);
    }

    /**
     * Suggests every key that starts with the lowercased text typed so far. Empty input suggests
     * all twelve colors, and typing "p" suggests purple and pink.
     */
    private static final SuggestionProvider<CommandSourceStack> COLOR_SUGGESTIONS = (ctx, builder) -> {
        for (String color : COLOR_MAP.keySet()) {
            if (color.startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(color);
            }
        }
        return builder.buildFuture();
    };

    /**
     * Suggests the Rank enum constant names in lower case, filtered by prefix. rankSet uppercases
     * the chosen word again before Rank.valueOf, so each suggestion round-trips to its constant,
     * for example king becomes KING.
     */
    private static final SuggestionProvider<CommandSourceStack> RANK_SUGGESTIONS = (ctx, builder) -> {
        for (Rank rank : Rank.values()) {
            String name = rank.name().toLowerCase();
            if (name.startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(name);
            }
        }
        return builder.buildFuture();
    };

    /**
     * Builds one literal root per command and binds each leaf to its handler. Word arguments
     * cannot contain spaces, so clan names, waypoint names and rank names are single tokens. The
     * nickname uses greedyString, which takes the rest of the line and so must be the last
     * argument. /clan info has two entry points: the bare literal passes null, meaning the
     * caller's own clan, and the name argument passes that word to look a clan up.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                 CommandBuildContext registryAccess,
                                 Commands.CommandSelection environment) {

        // ===== /clan commands =====
        dispatcher.register(Commands.literal("clan")
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("color", StringArgumentType.word())
                                        .suggests(COLOR_SUGGESTIONS)
                                        .executes(CalvoVoCommands::clanCreate))))
                .then(Commands.literal("invite")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(CalvoVoCommands::clanInvite)))
                .then(Commands.literal("accept")
                        .executes(CalvoVoCommands::clanAccept))
                .then(Commands.literal("deny")
                        .executes(CalvoVoCommands::clanDeny))
                .then(Commands.literal("leave")
                        .executes(CalvoVoCommands::clanLeave))
                .then(Commands.literal("kick")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(CalvoVoCommands::clanKick)))
                .then(Commands.literal("info")
                        .executes(ctx -> clanInfo(ctx, null))
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(ctx -> clanInfo(ctx, StringArgumentType.getString(ctx, "name")))))
                .then(Commands.literal("list")
                        .executes(CalvoVoCommands::clanList))
                .then(Commands.literal("delete")
                        .executes(CalvoVoCommands::clanDelete))
        );

        // ===== /claims command =====
        dispatcher.register(Commands.literal("claims")
                .executes(CalvoVoCommands::claimsInfo));

        // ===== /rank commands =====
        dispatcher.register(Commands.literal("rank")
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("rank", StringArgumentType.word())
                                        .suggests(RANK_SUGGESTIONS)
                                        .executes(CalvoVoCommands::rankSet))))
                .then(Commands.literal("get")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(CalvoVoCommands::rankGet)))
                .then(Commands.literal("remove")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(CalvoVoCommands::rankRemove)))
        );

        // ===== /waypoint commands =====
        dispatcher.register(Commands.literal("waypoint")
                .then(Commands.literal("add")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(CalvoVoCommands::waypointAdd)))
                .then(Commands.literal("remove")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(CalvoVoCommands::waypointRemove)))
                .then(Commands.literal("list")
                        .executes(CalvoVoCommands::waypointList))
        );

        // ===== /nick commands =====
        dispatcher.register(Commands.literal("nick")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("nickname", StringArgumentType.greedyString())
                                .executes(CalvoVoCommands::setNick))
                )
        );
    }

    // ===== CLAN COMMANDS =====

    private static int clanCreate(CommandContext<CommandSourceStack> ctx) {
        // getPlayer() is null when the source is not a player, such as the console or a command
        // block. The handler then returns 0 without a message.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        // Alleen King of Admin kan clans aanmaken
        Rank rank = RankManager.getRank(player.getUUID());
        // This check reads getRank, while invite, kick, delete and the admin-only commands read
        // getActiveRank. canCreateClan on the Rank decides which ranks pass.
        if (!rank.canCreateClan()) {
            ctx.getSource().sendFailure(Component.literal("Je moet King of Admin zijn om een clan te maken!"));
            return 0;
        }

        // Check of speler al in een clan zit
        if (ClanManager.getPlayerClan(player.getUUID()) != null) {
            ctx.getSource().sendFailure(Component.literal("Je zit al in een clan! Verlaat eerst je huidige clan."));
            return 0;
        }

        // The name is checked for duplicates before the color is validated, so a taken name is
        // reported first even when the color is also wrong.
        String name = StringArgumentType.getString(ctx, "name");
        String colorName = StringArgumentType.getString(ctx, "color").toLowerCase();

        if (ClanManager.getClanByName(name) != null) {
            ctx.getSource().sendFailure(Component.literal("Er bestaat al een clan met de naam '" + name + "'!"));
            return 0;
        }

        // The lookup uses the lowercased input, so "RED" and "red" both give the red entry. A null
        // result means the word is not a key, and the error lists the keys in map order.
        Integer color = COLOR_MAP.get(colorName);
        if (color == null) {
            ctx.getSource().sendFailure(Component.literal("Onbekende kleur! Kies uit: " + String.join(", ", COLOR_MAP.keySet())));
            return 0;
        }

        // The clan is created only after every check has passed. The clan's team is then set up,
        // then the creator's team, and all clients are synced last.
        Clan clan = ClanManager.createClan(name, player.getUUID(), color);

        // Maak Minecraft team aan voor de clan
        ClanNameHandler.updateClanTeam(CalvoVo.getServer(), clan);
        // Synchroniseer naamkleur voor de speler zelf en iedereen
        ClanNameHandler.updatePlayerTeam(CalvoVo.getServer(), player.getUUID());

        // Sync naar alle clients
        NetworkHandler.syncClansToAll(CalvoVo.getServer());

        // Passing true to sendSuccess also broadcasts the message to operators and the server log.
        // Create, delete, rank set, rank remove and nick do this, and the other commands do not.
        ctx.getSource().sendSuccess(() ->
                Component.literal("✅ Clan '" + name + "' aangemaakt! Open de map (M) om chunks te claimen.")
                        .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Invites always go to the caller's own clan, so even an Admin must belong to a clan to invite
     * anyone. A target who is already in any clan is refused.
     */
    private static int clanInvite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        Clan clan = ClanManager.getPlayerClan(player.getUUID());
        if (clan == null) {
            ctx.getSource().sendFailure(Component.literal("Je zit niet in een clan!"));
            return 0;
        }

        // The owner of the caller's clan passes this check, and so does any player whose active
        // rank is admin.
        if (!clan.isOwner(player.getUUID()) && !RankManager.getActiveRank(player.getUUID()).isAdmin()) {
            ctx.getSource().sendFailure(Component.literal("Alleen de clan eigenaar of een Admin kan inviten!"));
            return 0;
        }

        // getPlayer throws CommandSyntaxException when the selector matches no online player.
        // Brigadier reports that error before anything is changed.
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        if (ClanManager.getPlayerClan(target.getUUID()) != null) {
            ctx.getSource().sendFailure(Component.literal(target.getGameProfile().name() + " zit al in een clan!"));
            return 0;
        }

        // Only a pending invite is recorded here. Membership changes later, when the target runs
        // /clan accept.
        ClanManager.invitePlayer(clan.getId(), target.getUUID());
        ctx.getSource().sendSuccess(() ->
                Component.literal("✅ " + target.getGameProfile().name() + " uitgenodigd!")
                        .withStyle(ChatFormatting.GREEN), false);
        target.sendSystemMessage(
                Component.literal("📩 Je bent uitgenodigd voor clan '" + clan.getName() + "'! Typ /clan accept of /clan deny")
                        .withStyle(ChatFormatting.GOLD)
        );
        return 1;
    }

    private static int clanAccept(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        // The pending clan id is read before accepting so the welcome message can name the clan
        // after the invite has been used up.
        var clanId = ClanManager.getPendingInviteClan(player.getUUID());
        if (clanId == null) {
            ctx.getSource().sendFailure(Component.literal("Geen openstaande uitnodiging!"));
            return 0;
        }

        // acceptInvite can still return false after a pending invite was found, and that case gets
        // the same "no open invite" failure. If the clan can no longer be found afterwards, the
        // message shows "?" instead of a name.
        if (ClanManager.acceptInvite(player.getUUID())) {
            Clan clan = ClanManager.getClan(clanId);
            // Synchroniseer naamkleur voor speler en iedereen
            ClanNameHandler.updatePlayerTeam(CalvoVo.getServer(), player.getUUID());
            // All clients are synced so they see the new membership.
            NetworkHandler.syncClansToAll(CalvoVo.getServer());
            ctx.getSource().sendSuccess(() ->
                    Component.literal("✅ Welkom bij '" + (clan != null ? clan.getName() : "?") + "'!")
                            .withStyle(ChatFormatting.GREEN), false);
        } else {
            ctx.getSource().sendFailure(Component.literal("Geen openstaande uitnodiging!"));
            return 0;
        }
        return 1;
    }

    /**
     * denyInvite's result is not checked, so the denial message is sent and 1 is returned whether
     * or not an invite was pending.
     */
    private static int clanDeny(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        ClanManager.denyInvite(player.getUUID());
        ctx.getSource().sendSuccess(() ->
                Component.literal("❌ Uitnodiging geweigerd.").withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }

    private static int clanLeave(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        Clan clan = ClanManager.getPlayerClan(player.getUUID());
        if (clan == null) {
            ctx.getSource().sendFailure(Component.literal("Je zit niet in een clan!"));
            return 0;
        }
        // The owner is refused here and has to use /clan delete to remove the clan.
        if (clan.isOwner(player.getUUID())) {
            ctx.getSource().sendFailure(Component.literal("Eigenaar kan niet vertrekken, gebruik /clan delete"));
            return 0;
        }

        // The membership is removed before the team refresh, so updatePlayerTeam works from the
        // player's state after leaving.
        ClanManager.leavePlayer(player.getUUID());
        // Reset naamkleur na vertrek
        ClanNameHandler.updatePlayerTeam(CalvoVo.getServer(), player.getUUID());
        // The Clan object was fetched before leaving, so its name is still at hand for the
        // message.
        ctx.getSource().sendSuccess(() ->
                Component.literal("👋 Je hebt '" + clan.getName() + "' verlaten.")
                        .withStyle(ChatFormatting.YELLOW), false);
        return 1;
    }

    private static int clanKick(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        // Kicking acts only on the caller's own clan, so an Admin can kick only from a clan they
        // belong to.
        Clan clan = ClanManager.getPlayerClan(player.getUUID());
        if (clan == null) {
            ctx.getSource().sendFailure(Component.literal("Je zit niet in een clan!"));
            return 0;
        }
        if (!clan.isOwner(player.getUUID()) && !RankManager.getActiveRank(player.getUUID()).isAdmin()) {
            ctx.getSource().sendFailure(Component.literal("Alleen eigenaar of Admin kan kicken!"));
            return 0;
        }

        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        // The target must belong to the caller's clan. A target who is in another clan, or in no
        // clan, is refused.
        if (!clan.isMember(target.getUUID())) {
            ctx.getSource().sendFailure(Component.literal("Die speler zit niet in jouw clan!"));
            return 0;
        }
        // The owner can never be kicked, including by an Admin. This check also stops an owner
        // from kicking themselves.
        if (clan.isOwner(target.getUUID())) {
            ctx.getSource().sendFailure(Component.literal("Kan de eigenaar niet kicken!"));
            return 0;
        }

        // The member is removed first, then the kicked player's team is refreshed, and the target
        // is told last.
        ClanManager.kickPlayer(clan.getId(), target.getUUID());
        // Reset naamkleur van de gekickte speler
        ClanNameHandler.updatePlayerTeam(CalvoVo.getServer(), target.getUUID());
        ctx.getSource().sendSuccess(() ->
                Component.literal("✅ " + target.getGameProfile().name() + " gekickt.")
                        .withStyle(ChatFormatting.GREEN), false);
        target.sendSystemMessage(
                Component.literal("⚠ Je bent uit clan '" + clan.getName() + "' gekickt!").withStyle(ChatFormatting.RED));
        return 1;
    }

    /**
     * When clanName is null the caller's own clan is shown, otherwise the clan with that name. A
     * player source is required even when a name is given.
     */
    private static int clanInfo(CommandContext<CommandSourceStack> ctx, String clanName) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        Clan clan = clanName != null ? ClanManager.getClanByName(clanName) :
                ClanManager.getPlayerClan(player.getUUID());
        if (clan == null) {
            ctx.getSource().sendFailure(Component.literal("Clan niet gevonden!"));
            return 0;
        }

        MinecraftServer server = CalvoVo.getServer();
        ctx.getSource().sendSuccess(() ->
                Component.literal("═══ " + clan.getName() + " ═══")
                        .withStyle(ChatFormatting.GOLD), false);
        // The member count comes from the clan itself. The claim count is looked up from the claim
        // manager by clan id.
        ctx.getSource().sendSuccess(() ->
                Component.literal("Leden: " + clan.getMemberCount() + "  |  Claims: " +
                        ChunkClaimManager.getClaimedCount(clan.getId()))
                        .withStyle(ChatFormatting.WHITE), false);

        // Each member UUID is resolved to a name through the server's profile cache, with "?" when
        // the UUID is not cached. The owner gets a crown prefix, and a comma goes before every
        // entry except the first. For owner A and member B, iterated in that order, the line is
        // "👑A, B".
        StringBuilder members = new StringBuilder();
        for (var memberId : clan.getMembers()) {
            String n = server.services().nameToIdCache().get(memberId)
                    .map(p -> p.name()).orElse("?");
            if (memberId.equals(clan.getOwner())) n = "👑" + n;
            if (!members.isEmpty()) members.append(", ");
            members.append(n);
        }
        ctx.getSource().sendSuccess(() ->
                Component.literal("  " + members).withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    /**
     * This works for any source, including the console, because it never needs a player. With no
     * clans it reports that and still returns 1.
     */
    private static int clanList(CommandContext<CommandSourceStack> ctx) {
        Collection<Clan> clans = ClanManager.getAllClans();
        if (clans.isEmpty()) {
            ctx.getSource().sendSuccess(() ->
                    Component.literal("Nog geen clans.").withStyle(ChatFormatting.GRAY), false);
            return 1;
        }

        ctx.getSource().sendSuccess(() ->
                Component.literal("═══ Clans ═══").withStyle(ChatFormatting.GOLD), false);
        for (Clan c : clans) {
            // The claim count is read once per clan outside the message supplier, so the lambda
            // captures a fixed value.
            int claims = ChunkClaimManager.getClaimedCount(c.getId());
            ctx.getSource().sendSuccess(() ->
                    Component.literal(" • " + c.getName() + " — " + c.getMemberCount() +
                            " leden, " + claims + " claims").withStyle(ChatFormatting.WHITE), false);
        }
        return 1;
    }

    private static int clanDelete(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        // Only the caller's own clan can be deleted, by its owner or by a player whose active rank
        // is admin.
        Clan clan = ClanManager.getPlayerClan(player.getUUID());
        if (clan == null) {
            ctx.getSource().sendFailure(Component.literal("Je zit niet in een clan!"));
            return 0;
        }
        if (!clan.isOwner(player.getUUID()) && !RankManager.getActiveRank(player.getUUID()).isAdmin()) {
            ctx.getSource().sendFailure(Component.literal("Alleen eigenaar of Admin kan verwijderen!"));
            return 0;
        }

        // The name and id are kept in locals because the clan is deleted below and the success
        // message still needs the name.
        String clanName = clan.getName();
        var clanId = clan.getId();

        // Reset naamkleuren van alle leden
        for (var memberId : new java.util.ArrayList<>(clan.getMembers())) {
            ClanNameHandler.updatePlayerTeam(CalvoVo.getServer(), memberId);
        }

        // Claims are removed first, then the clan's team, then the clan record. After that,
        // clients are sent both the claim data and the clan data.
        ChunkClaimManager.removeAllClanClaims(clanId);
        ClanNameHandler.removeClanTeam(CalvoVo.getServer(), clanId);
        ClanManager.deleteClan(clanId);
        NetworkHandler.syncClaimsToAll(CalvoVo.getServer());
        NetworkHandler.syncClansToAll(CalvoVo.getServer());

        ctx.getSource().sendSuccess(() ->
                Component.literal("🗑️ Clan '" + clanName + "' verwijderd.")
                        .withStyle(ChatFormatting.RED), true);
        return 1;
    }

    private static int claimsInfo(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        // Being in no clan is reported as plain information and returns 1, not as a failure.
        Clan clan = ClanManager.getPlayerClan(player.getUUID());
        if (clan == null) {
            ctx.getSource().sendSuccess(() ->
                    Component.literal("Je zit niet in een clan.").withStyle(ChatFormatting.GRAY), false);
            return 1;
        }

        // The claimed count is for the whole clan, while the maximum comes from the caller. With 5
        // chunks claimed and a limit of 10, the line shows "5/10".
        int claimed = ChunkClaimManager.getClaimedCount(clan.getId());
        int max = RankManager.getMaxClaims(player.getUUID());
        // Integer.MAX_VALUE is the "no limit" marker and is shown as ∞. The limit is the one
        // claiming uses: the caller's custom limit, else the default for their rank.
        String maxStr = max == Integer.MAX_VALUE ? "∞" : String.valueOf(max);

        ctx.getSource().sendSuccess(() ->
                Component.literal("📊 " + clan.getName() + ": " + claimed + "/" + maxStr +
                        " chunks. Open de map (M) om te claimen.")
                        .withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    // ===== RANK COMMANDS =====

    private static int rankSet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // A non-player source such as the console skips the admin check. A player needs an active
        // admin rank.
        ServerPlayer source = ctx.getSource().getPlayer();
        if (source != null && !RankManager.getActiveRank(source.getUUID()).isAdmin()) {
            ctx.getSource().sendFailure(Component.literal("Alleen Admins!"));
            return 0;
        }

        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        // The input is uppercased to match the enum constant names. An unknown name makes valueOf
        // throw IllegalArgumentException, which becomes the failure message.
        String rankName = StringArgumentType.getString(ctx, "rank").toUpperCase();

        Rank rank;
        try {
            rank = Rank.valueOf(rankName);
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal("Onbekende rank! Kies: player, king, admin"));
            return 0;
        }

        // The rank is stored on the server first and then sent to the target's client.
        RankManager.setRank(target.getUUID(), rank);
        NetworkHandler.sendRankToPlayer(target, rank);

        ctx.getSource().sendSuccess(() ->
                Component.literal("✅ " + target.getGameProfile().name() + " → " + rank.getDisplayName())
                        .withStyle(ChatFormatting.GREEN), true);
        target.sendSystemMessage(
                Component.literal("⭐ Je bent nu " + rank.getDisplayName() + "!")
                        .withStyle(ChatFormatting.GOLD));
        return 1;
    }

    /**
     * There is no permission check, so any source can read any online player's rank. It reads
     * getRank, not getActiveRank.
     */
    private static int rankGet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        Rank rank = RankManager.getRank(target.getUUID());
        ctx.getSource().sendSuccess(() ->
                Component.literal(target.getGameProfile().name() + " = " + rank.getDisplayName())
                        .withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    private static int rankRemove(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer source = ctx.getSource().getPlayer();
        if (source != null && !RankManager.getActiveRank(source.getUUID()).isAdmin()) {
            ctx.getSource().sendFailure(Component.literal("Alleen Admins!"));
            return 0;
        }

        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        // "Removing" a rank stores PLAYER for the target rather than clearing an entry, and the
        // client is told the same value.
        RankManager.setRank(target.getUUID(), Rank.PLAYER);
        NetworkHandler.sendRankToPlayer(target, Rank.PLAYER);

        ctx.getSource().sendSuccess(() ->
                Component.literal("✅ Rank van " + target.getGameProfile().name() + " verwijderd (teruggezet naar Player).")
                        .withStyle(ChatFormatting.GREEN), true);
        target.sendSystemMessage(
                Component.literal("⭐ Je rank is verwijderd (je bent nu weer Player).")
                        .withStyle(ChatFormatting.GOLD));
        return 1;
    }

    // ===== WAYPOINT COMMANDS =====

    private static int waypointAdd(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        // Waypoint names must be unique per player. An existing waypoint with that name is
        // refused, not overwritten.
        if (WaypointManager.getWaypoint(player.getUUID(), name) != null) {
            ctx.getSource().sendFailure(Component.literal("Waypoint '" + name + "' bestaat al!"));
            return 0;
        }

        // The dimension is stored as its identifier string, next to the player's block coordinates
        // at the moment of the command.
        String dim = player.level().dimension().identifier().toString();
        // Every waypoint made here gets the fixed color 0xFFFFFF00, the same value as the "yellow"
        // entry in COLOR_MAP.
        WaypointManager.addWaypoint(player.getUUID(),
                new Waypoint(name, player.getBlockX(), player.getBlockY(), player.getBlockZ(), dim, 0xFFFFFF00));

        // Only this player's client is synced, because waypoints are kept per player.
        NetworkHandler.syncWaypointsToPlayer(player);

        ctx.getSource().sendSuccess(() ->
                Component.literal("📍 Waypoint '" + name + "' op [" + player.getBlockX() + ", " +
                        player.getBlockY() + ", " + player.getBlockZ() + "]")
                        .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private static int waypointRemove(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        // removeWaypoint reports whether a waypoint with that name existed. The client is synced
        // only when one was actually removed.
        boolean removed = WaypointManager.removeWaypoint(player.getUUID(), name);
        if (removed) {
            NetworkHandler.syncWaypointsToPlayer(player);
            ctx.getSource().sendSuccess(() ->
                    Component.literal("🗑️ Waypoint '" + name + "' verwijderd.")
                            .withStyle(ChatFormatting.YELLOW), false);
        } else {
            ctx.getSource().sendFailure(Component.literal("Waypoint niet gevonden!"));
            return 0;
        }
        return 1;
    }

    private static int waypointList(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        // The list shows name and block coordinates only. Waypoints from every dimension are
        // listed together without their dimension.
        List<Waypoint> wps = WaypointManager.getWaypoints(player.getUUID());
        if (wps.isEmpty()) {
            ctx.getSource().sendSuccess(() ->
                    Component.literal("Geen waypoints.").withStyle(ChatFormatting.GRAY), false);
            return 1;
        }

        ctx.getSource().sendSuccess(() ->
                Component.literal("═══ Waypoints ═══").withStyle(ChatFormatting.GOLD), false);
        for (Waypoint wp : wps) {
            ctx.getSource().sendSuccess(() ->
                    Component.literal(" 📍 " + wp.getName() + " [" + wp.getX() + ", " + wp.getY() + ", " + wp.getZ() + "]")
                            .withStyle(ChatFormatting.WHITE), false);
        }
        return 1;
    }

    // ===== NICK COMMANDS =====

    private static int setNick(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer source = ctx.getSource().getPlayer();
        // This uses the same gate as the rank commands: the console passes, and a player needs an
        // active admin rank.
        if (source != null && !RankManager.getActiveRank(source.getUUID()).isAdmin()) {
            ctx.getSource().sendFailure(Component.literal("Alleen Admins!"));
            return 0;
        }

        String nickInput = StringArgumentType.getString(ctx, "nickname");
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

        // "off" and "reset", in any letter case, are reset keywords, so they can never be set as
        // nicknames. A null original name means the target has no nickname to reset.
        if (nickInput.equalsIgnoreCase("off") || nickInput.equalsIgnoreCase("reset")) {
            String originalName = NicknameManager.getOriginalName(target.getUUID());
            if (originalName == null) {
                ctx.getSource().sendFailure(Component.literal("Speler heeft geen actieve nickname."));
                return 0;
            }
            
            // The stored nickname is dropped, the profile name is restored, and then the team
            // display is refreshed from the restored state.
            NicknameManager.removeNickname(target.getUUID());
            applyGameProfileName(target, originalName);
            
            MinecraftServer server = ctx.getSource().getServer();
            ClanNameHandler.updatePlayerTeam(server, target.getUUID());
            
            ctx.getSource().sendSuccess(() ->
                    Component.literal("✅ Nickname van " + originalName + " gereset.")
                            .withStyle(ChatFormatting.GREEN), true);
            target.sendSystemMessage(
                    Component.literal("⭐ Je nickname is gereset door een Admin. Log even opnieuw in om je naamtag boven je hoofd bij te werken!").withStyle(ChatFormatting.GOLD));
            return 1;
        }

        // Vervang & met § codes
        String nickname = nickInput.replace('&', '§');
        
        // Limit to 16 letters (non-color codes)
        String plainName = nickname.replaceAll("(?i)§[0-9a-fk-or]", "");
        if (plainName.length() > 16) {
            ctx.getSource().sendFailure(Component.literal("De nickname mag maximaal 16 letters lang zijn (exclusief kleurcodes)!"));
            return 0;
        }

        // Sla originele naam op voor reset optie
        NicknameManager.saveOriginalName(target.getUUID(), target.getGameProfile().name());
        
        // Sla nieuwe nickname op
        NicknameManager.setNickname(target.getUUID(), nickname);
        
        // Pas GameProfile aan dynamisch via reflectie
        applyGameProfileName(target, nickname);
        
        // The team refresh runs after the profile swap, so it sees the new nickname.
        MinecraftServer server = ctx.getSource().getServer();
        ClanNameHandler.updatePlayerTeam(server, target.getUUID());

        // By now the profile holds the stripped nickname, so this message names the target by the
        // new plain name.
        ctx.getSource().sendSuccess(() ->
                Component.literal("✅ Nickname van " + target.getGameProfile().name() + " aangepast naar '" + nickname + "'.")
                        .withStyle(ChatFormatting.GREEN), true);
        target.sendSystemMessage(
                Component.literal("⭐ Je nickname is aangepast naar '" + nickname + "' door een Admin! Log even opnieuw in om je naamtag boven je hoofd bij te werken!").withStyle(ChatFormatting.GOLD));
        return 1;
    }

    /**
     * The color codes are stripped and a new GameProfile is built with the same id and properties
     * but the plain name. It is written into Player's gameProfile field by reflection, and then
     * clients are refreshed. Any exception is printed and swallowed, so setNick still sends its
     * success messages.
     */
    private static void applyGameProfileName(ServerPlayer player, String newName) {
        try {
            // Strip kleurcodes voor de GameProfile zelf
            String plainName = newName.replaceAll("(?i)§[0-9a-fk-or]", "");
            
            com.mojang.authlib.GameProfile profile = player.getGameProfile();
            // The new profile keeps the old id and properties. Only the name differs.
            com.mojang.authlib.GameProfile newProfile = new com.mojang.authlib.GameProfile(profile.id(), plainName, profile.properties());
            
            // Gebruik java reflection om het veld gameProfile aan te passen op Player
            java.lang.reflect.Field field = net.minecraft.world.entity.player.Player.class.getDeclaredField("gameProfile");
            // setAccessible lets reflection write a field that is not otherwise writable from
            // here.
            field.setAccessible(true);
            field.set(player, newProfile);
            
            // Stuur verwijder- en update-pakketten voor deze speler naar alle clients
            MinecraftServer server = CalvoVo.getServer();
            // Without a server the profile is still replaced, but no packets or nickname sync are
            // sent.
            if (server != null) {
                // The remove packet is broadcast before the update packet, so every client drops
                // this player's tab-list entry and then adds it again with the new profile name.
                net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket removePacket = new net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket(List.of(player.getUUID()));
                net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket updatePacket = net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(player));
                
                server.getPlayerList().broadcastAll(removePacket);
                server.getPlayerList().broadcastAll(updatePacket);
                
                // Synchroniseer nicknames naar alle spelers op de server
                NetworkHandler.syncNicknamesToAll(server);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
