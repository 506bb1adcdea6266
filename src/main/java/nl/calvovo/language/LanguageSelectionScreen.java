/*
 * Shows a full-screen column of five buttons, each bound to one language code. A click stores the
 * code in the client config, sends it through NetworkHandler and closes the screen. Escape only
 * closes it once a language has been stored, so a player without one must pick.
 */
package nl.calvovo.language;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.calvovo.network.NetworkHandler;

public class LanguageSelectionScreen extends Screen {

    public LanguageSelectionScreen() {
        super(Component.literal("Language Selection"));
    }

    @Override
    protected void init() {
        int btnW = 120;
        int btnH = 20;
        // Buttons sit 24 pixels apart, 20 tall plus a 4 pixel gap, so the column starts 40 above
        // centre and the last button starts 56 below it.
        int startY = this.height / 2 - 40;
        int x = this.width / 2 - btnW / 2;

        this.addRenderableWidget(Button.builder(Component.literal("English"), btn -> selectLanguage("en"))
                .bounds(x, startY, btnW, btnH).build());
        this.addRenderableWidget(Button.builder(Component.literal("Nederlands"), btn -> selectLanguage("nl"))
                .bounds(x, startY + 24, btnW, btnH).build());
        this.addRenderableWidget(Button.builder(Component.literal("Deutsch"), btn -> selectLanguage("de"))
                .bounds(x, startY + 48, btnW, btnH).build());
        this.addRenderableWidget(Button.builder(Component.literal("Français"), btn -> selectLanguage("fr"))
                .bounds(x, startY + 72, btnW, btnH).build());
        this.addRenderableWidget(Button.builder(Component.literal("Español"), btn -> selectLanguage("es"))
                .bounds(x, startY + 96, btnW, btnH).build());
    }

    private void selectLanguage(String lang) {
        // Stored locally first, so shouldCloseOnEsc allows Escape from then on.
        LanguageConfig.setLanguage(lang);
        NetworkHandler.sendLanguageSelect(lang);
        this.onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Alpha EE makes the backdrop nearly opaque; the title sits 20 pixels above the first
        // button.
        graphics.fill(0, 0, this.width, this.height, 0xEE111111);
        String title = "Please select your language:";
        int tw = this.font.width(title);
        graphics.text(this.font, title, this.width / 2 - tw / 2, this.height / 2 - 60, 0xFFFFFFFF, false);
        // Called after the fill so the buttons draw over the backdrop.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return LanguageConfig.getLanguage() != null;
    }
}
