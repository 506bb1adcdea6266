/*
 * Keeps each player's chosen language code in memory, keyed by UUID, writes that map to
 * player_languages.json in a world data folder, and turns message keys into chat text in that
 * language. load must run first to set the folder; until then save writes nothing, so setLanguage
 * only changes memory. getTranslation resolves the player's code through getLanguage, falls back
 * to the English table for unknown codes or keys, and fills the %s placeholders from its
 * arguments. The translation tables are fixed in code when the class loads.
 */
package nl.calvovo.language;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import nl.calvovo.CalvoVo;

public class LanguageManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Holds only players who have picked a language; anyone absent reads as "en".
     */
    private static final Map<UUID, String> playerLanguages = new HashMap<>();
    /**
     * Set only by load; while it is null, save returns without writing.
     */
    private static Path dataDir;

    // Simple translation system: langCode -> {translationKey -> text}
    private static final Map<String, Map<String, String>> TRANSLATIONS = new HashMap<>();

    static {
        // English
        Map<String, String> en = new HashMap<>();
        // Each of the five tables holds the same six keys, and only pvp_deny and enter_clan take a
        // %s argument.
        en.put("break_deny", "⛔ You cannot break blocks here!");
        en.put("place_deny", "⛔ You cannot place or use blocks here!");
        en.put("pvp_deny", "⛔ PvP is disabled in the territory of clan %s!");
        en.put("animal_deny", "⛔ You cannot attack peaceful animals in another clan's territory!");
        en.put("enter_clan", "🏰 You are entering the territory of clan: %s");
        en.put("enter_wilderness", "🌿 You are entering unclaimed territory (Wilderness)");
        TRANSLATIONS.put("en", en);

        // Dutch
        Map<String, String> nl = new HashMap<>();
        nl.put("break_deny", "⛔ Je kunt hier geen blokken breken!");
        nl.put("place_deny", "⛔ Je kunt hier geen blokken plaatsen of gebruiken!");
        nl.put("pvp_deny", "⛔ PvP staat uitgeschakeld in het gebied van clan %s!");
        nl.put("animal_deny", "⛔ Je kunt geen vredige dieren of entiteiten aanvallen in het gebied van een andere clan!");
        nl.put("enter_clan", "🏰 Je betreedt het gebied van clan: %s");
        nl.put("enter_wilderness", "🌿 Je betreedt ongeclaimd gebied (Wildernis)");
        TRANSLATIONS.put("nl", nl);

        // German
        Map<String, String> de = new HashMap<>();
        de.put("break_deny", "⛔ Du kannst hier keine Blöcke abbauen!");
        de.put("place_deny", "⛔ Du kannst hier keine Blöcke platzieren oder verwenden!");
        de.put("pvp_deny", "⛔ PvP ist im Gebiet von Clan %s deaktiviert!");
        de.put("animal_deny", "⛔ Du kannst keine friedlichen Tiere im Gebiet eines anderen Clans angreifen!");
        de.put("enter_clan", "🏰 Du betrittst das Gebiet von Clan: %s");
        de.put("enter_wilderness", "🌿 Du betrittst unbeanspruchtes Gebiet (Wildnis)");
        TRANSLATIONS.put("de", de);

        // French
        Map<String, String> fr = new HashMap<>();
        fr.put("break_deny", "⛔ Vous ne pouvez pas casser de blocs ici !");
        fr.put("place_deny", "⛔ Vous ne pouvez pas placer ou utiliser de blocs ici !");
        fr.put("pvp_deny", "⛔ Le PvP est désactivé sur le territoire du clan %s !");
        fr.put("animal_deny", "⛔ Vous ne pouvez pas attaquer d'animaux pacifiques sur le territoire d'un autre clan !");
        fr.put("enter_clan", "🏰 Vous entrez sur le territoire du clan : %s");
        fr.put("enter_wilderness", "🌿 Vous entrez dans un territoire non revendiqué (Désert)");
        TRANSLATIONS.put("fr", fr);

        // Spanish
        Map<String, String> es = new HashMap<>();
        es.put("break_deny", "⛔ ¡No puedes romper bloques aquí!");
        es.put("place_deny", "⛔ ¡No puedes colocar ni usar bloques aquí!");
        es.put("pvp_deny", "⛔ ¡El PvP está desactivado en el territorio del clan %s!");
        es.put("animal_deny", "⛔ ¡No puedes atacar animales pacíficos en el territorio de otro clan!");
        es.put("enter_clan", "🏰 Estás entrando al territorio del clan: %s");
        es.put("enter_wilderness", "🌿 Estás entrando a territorio no reclamado (Desierto)");
        TRANSLATIONS.put("es", es);
    }

    public static void load(Path worldDataDir) {
        dataDir = worldDataDir;
        // Cleared first, so loading another world drops the previous world's choices instead of
        // merging them.
        playerLanguages.clear();
        Path file = dataDir.resolve("player_languages.json");
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file);
                // Gson gives a null map for a file holding only JSON null, hence the check below.
                Map<String, String> map = GSON.fromJson(json, new TypeToken<Map<String, String>>(){}.getType());
                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // A key that is not a valid UUID throws and ends the loop, so entries read
                        // before it stay loaded and the rest are lost.
                        playerLanguages.put(UUID.fromString(entry.getKey()), entry.getValue());
                    }
                }
            } catch (Exception e) {
                // Logged and not rethrown, so the server goes on with whatever was read.
                CalvoVo.LOGGER.error("Failed to load player_languages.json", e);
            }
        }
    }

    public static void save() {
        if (dataDir == null) return;
        try {
            // Makes the world folder if needed, since the file may be written before it exists.
            Files.createDirectories(dataDir);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<UUID, String> entry : playerLanguages.entrySet()) {
                map.put(entry.getKey().toString(), entry.getValue());
            }
            // Rewrites the whole file from the full map on every call.
            Files.writeString(dataDir.resolve("player_languages.json"), GSON.toJson(map));
        } catch (IOException e) {
            CalvoVo.LOGGER.error("Failed to save player_languages.json", e);
        }
    }

    public static void setLanguage(UUID playerId, String lang) {
        // lang must not be null; lowercasing lets "NL" match the "nl" table, while other codes are
        // kept as given and later fall back to English.
        playerLanguages.put(playerId, lang.toLowerCase());
        save();
    }

    public static String getLanguage(UUID playerId) {
        return playerLanguages.getOrDefault(playerId, "en");
    }

    public static MutableComponent getTranslation(UUID playerId, String key, Object... args) {
        String lang = getLanguage(playerId);
        // An unknown code, for example "it", gets the English table.
        Map<String, String> map = TRANSLATIONS.getOrDefault(lang, TRANSLATIONS.get("en"));
        // A key missing from the chosen table takes the English text instead.
        String format = map.getOrDefault(key, TRANSLATIONS.get("en").get(key));
        // A key unknown even to English is shown as its own raw text.
        if (format == null) return Component.literal(key);
        // Example: "pvp_deny" with argument "Red" for a Dutch player gives "⛔ PvP staat
        // uitgeschakeld in het gebied van clan Red!"; a %s with no argument throws.
        return Component.literal(String.format(format, args));
    }
}
