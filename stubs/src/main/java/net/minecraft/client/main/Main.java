package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The start of the stand-in host: runs the mods' entrypoints, starts the integrated server on a
 * world folder (default run/world, the game folder being its parent) and reads lines
 * "NAME: TEXT" from standard input. A name not yet online logs in first; TEXT starting with "/"
 * runs as that player's command, or the console's for the name "console". After each line the
 * server and client tick, and every new message is printed as "[NAME] message". At the end of
 * input the players log out and the server stops.
 */
public class Main {
    private static final Map<String, ServerPlayer> online = new LinkedHashMap<>();
    private static final Map<List<String>, Integer> printed = new IdentityHashMap<>();

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "run/world").toAbsolutePath();
        Minecraft client = Minecraft.getInstance();
        client.gameDirectory = world.getParent().toFile();
        FabricLoaderImpl.runEntrypoints();
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim();
            String text = line.substring(colon + 1).trim();
            boolean console = name.equals("console");
            if (!console && !online.containsKey(name)) online.put(name, server.getPlayerList().placeNewPlayer(name));
            if (text.startsWith("/")) {
                server.getCommands().performPrefixedCommand(console ? server.createCommandSourceStack() : online.get(name).createCommandSourceStack(), text);
            }
            server.tickServer();
            client.tick();
            print(server);
        }
        for (ServerPlayer player : online.values()) server.getPlayerList().remove(player);
        server.stop();
        print(server);
    }

    private static void print(MinecraftServer server) {
        online.forEach((name, player) -> print(name, player.messages));
        print("console", server.consoleMessages);
    }

    private static void print(String name, List<String> messages) {
        int from = printed.getOrDefault(messages, 0);
        for (String message : messages.subList(from, messages.size())) System.out.println("[" + name + "] " + message);
        printed.put(messages, messages.size());
    }
}
