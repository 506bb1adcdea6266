package nl.calvovo.language;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/**
 * Client-side store for this player's chosen language, kept in calvovo/config.json under the
 * game directory.
 */
public class LanguageConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until a language is loaded or chosen; the selection screen reads null as "no
     * language chosen yet".
     */
    private static String language = null;

    private static Path getSavePath() {
        Minecraft mc = Minecraft.getInstance();
        return mc.gameDirectory.toPath().resolve("calvovo").resolve("config.json");
    }

    public static void load() {
        Path file = getSavePath();
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file);
                // A non-object document, unreadable file or missing key leaves the current value
                // as it was.
                JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
                if (obj.has("language")) {
                    language = obj.get("language").getAsString();
                }
            } catch (Exception ignored) {}
        }
    }

    public static void save() {
        Path file = getSavePath();
        try {
            // Creates the calvovo folder on first save. Write errors are dropped, so the
            // in-memory choice can outlive a failed save.
            Files.createDirectories(file.getParent());
            JsonObject obj = new JsonObject();
            obj.addProperty("language", language);
            Files.writeString(file, GSON.toJson(obj));
        } catch (Exception ignored) {}
    }

    public static String getLanguage() { return language; }

    public static void setLanguage(String lang) {
        language = lang;
        save();
    }
}
