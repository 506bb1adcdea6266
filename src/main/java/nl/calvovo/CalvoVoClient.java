/*
 * Client entry point. At startup it registers the client packet handlers, hooks into the world map
 * and reads the saved language choice once. On each join it loads the locally stored map data for
 * that server, then either opens the language picker or sends the saved language to the server. On
 * each disconnect it writes the map data back.
 */
package nl.calvovo;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import nl.calvovo.language.LanguageConfig;
import nl.calvovo.language.LanguageSelectionScreen;
import nl.calvovo.map.MapManager;
import nl.calvovo.map.XaeroMapIntegration;
import nl.calvovo.network.NetworkHandler;

public class CalvoVoClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        NetworkHandler.registerClientPackets();
        XaeroMapIntegration.init();
        LanguageConfig.load();

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            MapManager.loadClientMap();
            // Zonder opgeslagen taal kiest de speler er eerst een; anders hoort de server hem nu
            if (LanguageConfig.getLanguage() == null) {
                client.setScreen(new LanguageSelectionScreen());
            } else {
                NetworkHandler.sendLanguageSelect(LanguageConfig.getLanguage());
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> MapManager.saveClientMap());
    }
}
