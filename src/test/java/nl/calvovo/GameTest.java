/*
 * Gives game-level tests a shared harness whose static block must succeed before any subclass can
 * run, so a setup failure surfaces as an ExceptionInInitializerError and fails the tests. Helpers
 * log players in and run commands with either a player's command source or the server's console
 * source. Other helpers drive whatever screen the client singleton has open: they find widgets by
 * label, click, type characters and render the screen to a list of drawn text. The static game
 * folder, and any static state the entrypoints leave behind, live for the whole JVM, while the
 * world folder and server are replaced for each test.
 */
package nl.calvovo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the mod as the game does: the loader stand-in's entrypoints once, then a fresh integrated
 * server on a new world folder for every test.
 */
public abstract class GameTest {
    protected static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("calvovo-game");
            // Set before the entrypoints run, so code that reads the client's game directory
            // during them sees the temporary folder.
            Minecraft.getInstance().gameDirectory = GAME_DIR.toFile();
            FabricLoaderImpl.runEntrypoints();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @TempDir
    protected Path world;
    protected MinecraftServer server;

    @BeforeEach
    void startServer() {
        // The server is built on JUnit's per-test temp folder, so files saved by an earlier test
        // are never read back.
        server = new MinecraftServer(world);
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * Reuses the current world folder, so the new server reads back what the stopped one saved,
     * and the server field then points at the new server.
     */
    protected void restart() {
        server.stop();
        startServer();
    }

    protected ServerPlayer login(String name) {
        return server.getPlayerList().placeNewPlayer(name);
    }

    protected void run(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    protected void console(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    protected static Minecraft client() {
        return Minecraft.getInstance();
    }

    /** The first widget on the open screen with this label. */
    protected static AbstractWidget widget(String label) {
        // With no widget carrying the label, orElseThrow throws NoSuchElementException, so a
        // missing button fails the test at the lookup.
        return client().screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    protected static void click(AbstractWidget widget) {
        // Clicks one pixel in from the top-left corner with button 0, which lands inside any
        // widget more than one pixel wide and high.
        click(widget.getX() + 1, widget.getY() + 1, 0);
    }

    protected static void click(double x, double y, int button) {
        client().screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    protected static void type(String text) {
        for (char c : text.toCharArray()) client().screen.charTyped(c);
    }

    /** Draws the open screen with the mouse at x, y and returns the text drawn. */
    protected static List<String> render(int x, int y) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client().screen.extractRenderState(graphics, x, y, 0);
        return graphics.texts;
    }

    /**
     * An empty list throws IndexOutOfBoundsException, so a missing reply fails the test.
     */
    protected static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }
}
