/*
 * Server-side entry point of the mod. At initialisation it registers the server packet handlers,
 * the commands and the chat-name and claim-protection event hooks, and ties the loading of saved
 * data to server start. When a server starts, each manager loads its state from that world's
 * calvovo folder in a fixed order: ranks, clans, nicknames, languages, waypoints, then claims. The
 * static server reference lasts for the life of that server and is cleared when it stops. Each
 * player join applies the stored nickname and then sends the player the server's state.
 */
package nl.calvovo;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.claim.ClaimProtectionHandler;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.clan.ClanNameHandler;
import nl.calvovo.clan.NicknameManager;
import nl.calvovo.command.CalvoVoCommands;
import nl.calvovo.language.LanguageManager;
import nl.calvovo.network.NetworkHandler;
import nl.calvovo.rank.RankManager;
import nl.calvovo.waypoint.WaypointManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalvoVo implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("calvovo");
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        NetworkHandler.registerServerPackets();
        CommandRegistrationCallback.EVENT.register(CalvoVoCommands::register);
        ClanNameHandler.register();
        ClaimProtectionHandler.register();

        // Alle data staat in de map "calvovo" van de wereld
        ServerLifecycleEvents.SERVER_STARTING.register(s -> {
            // Set before the managers load, so getServer already returns this server while they
            // run.
            server = s;
            // The folder sits inside the world, so each world keeps its own data; the claim and
            // waypoint managers clear their maps in load, so a previous world's entries do not
            // carry over.
            Path dataDir = s.getWorldPath(LevelResource.ROOT).resolve("calvovo");
            RankManager.load(dataDir);
            ClanManager.load(dataDir);
            NicknameManager.load(dataDir);
            LanguageManager.load(dataDir);
            WaypointManager.load(dataDir);
            ChunkClaimManager.load(dataDir);
        });
        // Only the reference is dropped here; the managers keep their data in memory until the
        // next start reloads it.
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, s) -> {
            NicknameManager.applyNicknameOnJoin(handler.getPlayer());
            // Runs on every join, so a reconnecting player gets a fresh copy of the server state.
            NetworkHandler.syncToPlayer(handler.getPlayer());
        });
    }

    /**
     * The running server, or null when none is running.
     */
    public static MinecraftServer getServer() {
        return server;
    }
}
