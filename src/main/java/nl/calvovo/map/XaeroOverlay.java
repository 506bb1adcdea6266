/*
 * Adds a claim and waypoint layer to the map screen. init places the settings, claim-mode and duty
 * buttons on the screen. render runs each frame and does several things: it converts the cursor to
 * world and chunk coordinates, draws the HUD pieces and the waypoints, and draws the right-click
 * menu and waypoint popup when their flags are set. mouseClicked either sends a claim request or
 * records the clicked chunk and opens the menu; render, click handling and the menu actions all
 * read that record through static fields. The menu list is rebuilt on every draw and every click,
 * so its layout code must stay identical in render and mouseClicked.
 */
package nl.calvovo.map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import nl.calvovo.network.NetworkHandler;

import xaero.map.gui.GuiMap;

public class XaeroOverlay {

    /**
     * Static, so it outlives the screen and init reads it for the button label. It switches
     * right-click between claiming and opening the menu, and it also picks the hint text.
     */
    public static boolean claimMode = false;
    /**
     * Set by a right-click outside claim mode and cleared by any further click handled in
     * mouseClicked or by init.
     */
    private static boolean showContextMenu = false;
    /**
     * Screen pixel where the menu was opened; render and mouseClicked clamp it to the screen
     * before use.
     */
    private static int menuX, menuY;
    /**
     * Chunk the open menu acts on, fixed at open time rather than following the cursor.
     */
    private static int menuChunkX, menuChunkZ;
    private static String menuDimension;
    /**
     * Block coordinates of the right-click, used later by teleport and by the waypoint save
     * button.
     */
    private static double clickedWorldX, clickedWorldZ;

    /**
     * Recomputed every render from the player's own dimension and the cursor position.
     */
    private static String hoveredDimension;
    /**
     * Written in render before renderOverlay is called, which prints them in the coordinate
     * readout.
     */
    private static int hoveredChunkX, hoveredChunkZ;
    // Waypoint popup
    private static EditBox waypointNameBox;
    /**
     * Popup widgets are static so mouseClicked can let clicks on them pass; they are null whenever
     * the popup is closed.
     */
    private static Button opslaanBtn;
    private static Button annuleerBtn;
    private static boolean showWaypointOverlay = false;
    
    /**
     * Kept so render can relabel it every frame.
     */
    private static Button dutyButton;

    /**
     * Closes any menu or popup left from an earlier screen, then adds the buttons to the GuiMap.
     */
    public static void init(Screen screen) {
        showContextMenu = false;
        showWaypointOverlay = false;
        
        // Example with h = 240: the settings button spans y 176 to 200 and the duty button spans
        // 210 to 230, both 10 px from the right edge, so the extra 30 px keeps them from
        // overlapping.
        int btnSize = 24;
        int margin = 10;
        int w = screen.width;
        int h = screen.height;

        if (showWaypointOverlay) {
            int mx = w / 2;
            int my = h / 2;
            waypointNameBox = new EditBox(Minecraft.getInstance().font, mx - 100, my - 25, 200, 20, Component.literal("Waypoint Naam"));
            waypointNameBox.setMaxLength(32);
            ((GuiMap) screen).addButton(waypointNameBox);
            screen.setFocused(waypointNameBox);
            waypointNameBox.setFocused(true);

            Button opslaanBtn = Button.builder(Component.literal("Opslaan"), button -> {
                if (!waypointNameBox.getValue().trim().isEmpty()) {
                    NetworkHandler.sendAddWaypoint(
                            waypointNameBox.getValue().trim(),
                            (int) clickedWorldX,
                            70,
                            (int) clickedWorldZ,
                            menuDimension
                    );
                }
                showWaypointOverlay = false;
                ((GuiMap) screen).removeWidget(waypointNameBox);
                ((GuiMap) screen).removeWidget(button);
            }).bounds(mx - 100, my, 95, 20).build();

            Button annuleerBtn = Button.builder(Component.literal("Annuleer"), button -> {
                showWaypointOverlay = false;
                ((GuiMap) screen).removeWidget(waypointNameBox);
                ((GuiMap) screen).removeWidget(opslaanBtn);
                ((GuiMap) screen).removeWidget(button);
            }).bounds(mx + 5, my, 95, 20).build();

            Button finalOpslaanBtn = Button.builder(Component.literal("Opslaan"), button -> {
                if (!waypointNameBox.getValue().trim().isEmpty()) {
                    NetworkHandler.sendAddWaypoint(
                            waypointNameBox.getValue().trim(),
                            (int) clickedWorldX,
                            70,
                            (int) clickedWorldZ,
                            menuDimension
                    );
                }
                showWaypointOverlay = false;
                ((GuiMap) screen).removeWidget(waypointNameBox);
                ((GuiMap) screen).removeWidget(button);
                ((GuiMap) screen).removeWidget(annuleerBtn);
            }).bounds(mx - 100, my, 95, 20).build();

            ((GuiMap) screen).addButton(finalOpslaanBtn);
            ((GuiMap) screen).addButton(annuleerBtn);
            return;
        }

        // Settings Button (Rechts Onderin)
        Button settingsBtn = Button.builder(Component.literal("⚙"), button -> {
            // Asks the server for admin data before opening the settings screen, with the map
            // screen passed as its parent.
            NetworkHandler.sendAdminRequest();
            Minecraft.getInstance().setScreen(new AdminSettingsScreen(screen));
        })
        .bounds(w - margin - btnSize, h - margin - btnSize - 30, btnSize, btnSize)
        .build();
        ((GuiMap) screen).addButton(settingsBtn);

        // Claim Mode Knop (Linksboven)
        String claimModeText = "Claim Modus: " + (claimMode ? "AAN" : "UIT");
        Button claimBtn = Button.builder(Component.literal(claimModeText), button -> {
            // Only the local flag and the label change; nothing is sent to the server.
            claimMode = !claimMode;
            button.setMessage(Component.literal("Claim Modus: " + (claimMode ? "AAN" : "UIT")));
        })
        .bounds(margin + 40, margin, 110, 20)
        .build();
        ((GuiMap) screen).addButton(claimBtn);
        
        // Dienst Knop (Rechtsonder)
        boolean isAdmin = NetworkHandler.clientPlayerRank.isAdmin();
        String dienstText = "Dienst: " + (isAdmin ? "AAN" : "UIT");
        dutyButton = Button.builder(Component.literal(dienstText), button -> {
            // The label is not changed here; render rereads the rank each frame, so the text
            // follows clientPlayerRank whenever it changes.
            NetworkHandler.sendAdminAction("TOGGLE_DUTY", "", "", "");
        })
        .bounds(w - 90 - margin, h - 20 - margin, 90, 20)
        .build();
        ((GuiMap) screen).addButton(dutyButton);
    }

    public static void render(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta,
                               double cameraX, double cameraZ, double currentScale) {

        if (dutyButton != null) {
            // Done before the player check so the label stays current even on frames that draw
            // nothing else.
            boolean isAdmin = NetworkHandler.clientPlayerRank.isAdmin();
            dutyButton.setMessage(Component.literal("Dienst: " + (isAdmin ? "AAN" : "UIT")));
        }

        Minecraft mc = Minecraft.getInstance();
        // With no player there is no dimension to resolve, so the whole overlay, including any
        // open menu or popup, is skipped for that frame.
        if (mc.player == null) return;

        hoveredDimension = mc.player.level().dimension().identifier().toString();

        // Muis wereldcoördinaten
        double rawMouseX = (mouseX - screen.width / 2.0) / currentScale + cameraX;
        // Screen centre maps to the camera. Example: width 400, mouseX 264, scale 2, cameraX 100
        // gives (264 - 200) / 2 + 100 = 132.
        double rawMouseZ = (mouseY - screen.height / 2.0) / currentScale + cameraZ;
        // floor instead of a plain cast keeps negative blocks in the right chunk: block 132 is
        // chunk 8, block -5 is chunk -1, while a cast would give 0.
        hoveredChunkX = (int) Math.floor(rawMouseX / 16);
        hoveredChunkZ = (int) Math.floor(rawMouseZ / 16);

        // Null for an unclaimed chunk, in which case renderOverlay draws no clan tooltip.
        String hoveredOwnerId = MapManager.getClaimClanId(hoveredDimension, hoveredChunkX, hoveredChunkZ);

        // Render custom overlays (coördinaten, tooltip, zoom, hint, legenda)
        renderOverlay(screen, graphics, mouseX, mouseY, hoveredOwnerId, rawMouseX, rawMouseZ, currentScale, cameraX, cameraZ, delta);

        // Render waypoints on map
        for (NetworkHandler.WaypointSyncPayload.WpInfo waypoint : NetworkHandler.clientWaypoints) {
            // Only waypoints in the player's current dimension are drawn.
            if (!waypoint.dimension().equals(hoveredDimension)) continue;
            // The inverse of the mouse conversion above: a waypoint 32 blocks east with scale 2
            // lands 64 pixels right of centre, whatever the GUI scale.
            double screenX = (waypoint.x() - cameraX) * currentScale + (screen.width / 2.0);
            double screenZ = (waypoint.z() - cameraZ) * currentScale + (screen.height / 2.0);
            // Draw red dot for waypoint
            graphics.fill((int) screenX - 2, (int) screenZ - 2, (int) screenX + 2, (int) screenZ + 2, 0xFFFF0000);
            String name = waypoint.name();
            // The name is centred under the dot on a translucent box 2 px wider on each side,
            // running from 4 to 14 px below the dot.
            int nameWidth = mc.font.width(name);
            graphics.fill((int) screenX - (nameWidth / 2) - 2, (int) screenZ + 4, (int) screenX + (nameWidth / 2) + 2, (int) screenZ + 14, 0x88000000);
            graphics.text(mc.font, name, (int) screenX - (nameWidth / 2), (int) screenZ + 5, 0xFFFFFFFF, false);
        }

        // Render feedback uit NetworkHandler
        if (NetworkHandler.clientStatusMessage != null) {
            // The message stays visible for 3000 ms after clientStatusTime; after that it is set
            // to null, so later frames skip it until a new message arrives.
            long diff = System.currentTimeMillis() - NetworkHandler.clientStatusTime;
            if (diff < 3000) {
                String msg = NetworkHandler.clientStatusMessage;
                int mWidth = mc.font.width(msg);
                int color = NetworkHandler.clientStatusIsError ? 0xFFFF5555 : 0xFF55FF55;
                graphics.fill(screen.width / 2 - mWidth / 2 - 4, 36, screen.width / 2 + mWidth / 2 + 4, 52, 0x88000000);
                graphics.text(mc.font, msg, screen.width / 2 - mWidth / 2, 40, color, false);
            } else {
                NetworkHandler.clientStatusMessage = null;
            }
        }

        // Rechtsklik-menu tekenen
        if (showContextMenu) {
            // Built from the stored menu chunk, not the hovered one, so the menu keeps acting on
            // the chunk that was right-clicked.
            java.util.List<ContextMenuItem> items = getContextMenuItems(menuDimension, menuChunkX, menuChunkZ, (int) clickedWorldX, (int) clickedWorldZ);
            int width = 140;
            int itemHeight = 14;
            int height = items.size() * itemHeight + 4;

            int finalX = menuX;
            int finalY = menuY;
            // Keeps the menu on screen. Example: width 400 and menuX 300 gives 300 + 140 > 400, so
            // finalX becomes 400 - 140 - 4 = 256.
            if (finalX + width > screen.width) finalX = screen.width - width - 4;
            if (finalY + height > screen.height) finalY = screen.height - height - 4;

            // Render achtergrond
            graphics.fill(finalX, finalY, finalX + width, finalY + height, 0xE6050505);
            // Render rand
            graphics.fill(finalX, finalY, finalX + width, finalY + 1, 0xFF555555);
            graphics.fill(finalX, finalY + height - 1, finalX + width, finalY + height, 0xFF555555);
            graphics.fill(finalX, finalY, finalX + 1, finalY + height, 0xFF555555);
            graphics.fill(finalX + width - 1, finalY, finalX + width, finalY + height, 0xFF555555);

            // Rows start 2 px below the top border and are 14 px each, the same spacing
            // mouseClicked uses to find the clicked row.
            int curY = finalY + 2;
            for (int i = 0; i < items.size(); i++) {
                ContextMenuItem item = items.get(i);
                boolean hovered = (mouseX >= finalX && mouseX <= finalX + width && mouseY >= curY && mouseY < curY + itemHeight);
                if (hovered) graphics.fill(finalX + 1, curY, finalX + width - 1, curY + itemHeight, 0x66AAAAAA);

                // Labels with this prefix get a colour swatch and grey text; all other labels are
                // drawn in their own colour.
                if (item.label.startsWith("🏰 Claim voor ")) {
                    graphics.fill(finalX + 6, curY + 4, finalX + 12, curY + 10, item.color);
                    graphics.text(mc.font, item.label, finalX + 16, curY + 3, 0xFFCCCCCC, false);
                } else {
                    graphics.text(mc.font, item.label, finalX + 6, curY + 3, item.color, false);
                }
                curY += itemHeight;
            }
        }

        // Waypoint popup tekenen
        if (showWaypointOverlay) {
            // The 220 by 70 backdrop is centred to cover the name box at my - 25 and the buttons
            // at my to my + 20 that the waypoint menu action placed.
            int mx = screen.width / 2;
            int my = screen.height / 2;
            graphics.fill(mx - 110, my - 40, mx + 110, my + 30, 0xAA000000);
            String title = "Nieuw Waypoint Opslaan";
            int tw = mc.font.width(title);
            graphics.text(mc.font, title, mx - tw / 2, my - 35, 0xFFFFFFFF, false);
        }
    }

    /**
     * Draws the HUD pieces that do not depend on the menu. It reads hoveredChunkX and
     * hoveredChunkZ, so it must run after render sets them.
     */
    private static void renderOverlay(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                       String ownerId, double rawMouseX, double rawMouseZ,
                                       double currentScale, double cameraX, double cameraZ, float delta) {
        Minecraft mc = Minecraft.getInstance();
        int sw = screen.width;
        int sh = screen.height;

        // Coords linksonder
        String coords = String.format("X: %.0f  Z: %.0f  |  Chunk [%d, %d]", rawMouseX, rawMouseZ, hoveredChunkX, hoveredChunkZ);
        int cw = mc.font.width(coords);
        // The box width follows the text width. %.0f rounds the block coordinates, while the chunk
        // numbers come from the floored values.
        graphics.fill(4, sh - 20, cw + 12, sh - 4, 0xCC000000);
        graphics.text(mc.font, coords, 8, sh - 16, 0xFFCCCCCC, false);

        // Muis tooltip clan
        if (ownerId != null) {
            // An owner id with no known ClanInfo draws no tooltip.
            NetworkHandler.ClanInfo info = MapManager.getClanInfo(ownerId);
            if (info != null) {
                String tipStr = "\ud83c\udff0 " + info.name() + " \u2014 Rechts-klik voor acties";
                int tw = mc.font.width(tipStr);
                int tx = mouseX + 12, ty = mouseY - 20;
                // Flips the tooltip to the left of the cursor if it would come within 10 px of the
                // right edge, and below the cursor if it would go above y = 5.
                if (tx + tw > sw - 10) tx = mouseX - tw - 12;
                if (ty < 5) ty = mouseY + 12;
                graphics.fill(tx - 3, ty - 3, tx + tw + 3, ty + 12, 0xDD000000);
                // Forces the alpha byte to FF, so an RGB-only colour such as 0x3366FF is drawn as
                // 0xFF3366FF.
                int textColor = (info.color() & 0x00FFFFFF) | 0xFF000000;
                graphics.text(mc.font, tipStr, tx, ty, textColor, false);
            }
        }

        // Zoom indicator
        String zStr = String.format("Zoom: %.2fx", currentScale);
        // Right-aligned in the bottom corner; for example, a scale of 2 shows "Zoom: 2.00x".
        int zw = mc.font.width(zStr);
        graphics.fill(sw - zw - 12, sh - 20, sw - 4, sh - 4, 0xCC000000);
        graphics.text(mc.font, zStr, sw - zw - 8, sh - 16, 0xFFCCCCCC, false);

        // Controls hint
        String hint = claimMode
                ? "Claim modus: Links-klik+sleep = verplaatsen  |  Rechts-klik = (un)claimen"
                : "Links-klik+sleep = verplaatsen  |  Scroll = zoomen  |  Rechts-klik = menu";
        // Centred just under the top edge, with a 4 px margin on each side of the text.
        int hw = mc.font.width(hint);
        graphics.fill(sw / 2 - hw / 2 - 4, 24, sw / 2 + hw / 2 + 4, 38, 0x88000000);
        graphics.text(mc.font, hint, sw / 2 - hw / 2, 27, 0xFF888888, false);

        // Clan legenda linksboven
        if (!NetworkHandler.clientClans.isEmpty()) {
            // One 14 px row for the title, then one per clan, each with a colour square drawn at
            // full alpha.
            int legY = 44;
            graphics.fill(4, legY - 4, 140, legY + NetworkHandler.clientClans.size() * 14 + 4, 0xCC000000);
            graphics.text(mc.font, "Clans Legenda", 8, legY, 0xFFFFFFFF, false);
            legY += 14;
            for (NetworkHandler.ClanInfo entry : NetworkHandler.clientClans.values()) {
                int clr = (entry.color() & 0x00FFFFFF) | 0xFF000000;
                graphics.fill(8, legY + 1, 16, legY + 9, clr);
                graphics.text(mc.font, entry.name(), 20, legY, 0xFFCCCCCC, false);
                legY += 14;
            }
        }
    }

    /**
     * Returns true when the click was used here. chunkX, chunkZ, blockX and blockZ come from the
     * caller for the clicked position.
     */
    public static boolean mouseClicked(Screen screen, MouseButtonEvent clickEvent, String dimStr, int chunkX, int chunkZ, int blockX, int blockZ,
                                        double cameraX, double cameraZ, double currentScale) {
        double mouseX = clickEvent.x();
        double mouseY = clickEvent.y();
        int button = clickEvent.button();
        // While the popup is open it behaves as modal: clicks on its three widgets return false so
        // they go unhandled here, and every other click is taken.
        if (showWaypointOverlay) {
            if (waypointNameBox != null && waypointNameBox.isMouseOver(mouseX, mouseY)) return false;
            if (opslaanBtn != null && opslaanBtn.isMouseOver(mouseX, mouseY)) return false;
            if (annuleerBtn != null && annuleerBtn.isMouseOver(mouseX, mouseY)) return false;
            return true;
        }
        // Uses the same list and clamped geometry that render drew, so row i on screen matches
        // item i, as long as rank, claim mode and claims do not change between the two calls.
        if (button == 0 && showContextMenu) {
            // Menu items belong to the chunk where the menu was opened
            java.util.List<ContextMenuItem> items = getContextMenuItems(menuDimension, menuChunkX, menuChunkZ, (int) clickedWorldX, (int) clickedWorldZ);
            int width = 140;
            int itemHeight = 14;
            int height = items.size() * itemHeight + 4;

            int finalX = menuX;
            int finalY = menuY;
            if (finalX + width > screen.width) finalX = screen.width - width - 4;
            if (finalY + height > screen.height) finalY = screen.height - height - 4;

            if (mouseX >= finalX && mouseX <= finalX + width && mouseY >= finalY && mouseY <= finalY + height) {
                // Example: with finalY = 100 and mouseY = 131, (131 - 102) / 14 = 2.07, which
                // selects row 2. Clicks in the padding below the last row give an index equal to
                // the list size and run nothing.
                int clickedIndex = (int) ((mouseY - finalY - 2) / itemHeight);
                if (clickedIndex >= 0 && clickedIndex < items.size()) {
                    items.get(clickedIndex).action.run();
                }
                // Any click inside the box closes the menu, including clicks on the header row,
                // whose action is empty.
                showContextMenu = false;
                return true;
            } else {
                // A left-click outside the menu only closes it and ends up returning false, since
                // the button is not 1.
                showContextMenu = false;
            }
        }

        // A right-click always closes an open menu first; outside claim mode it reopens the menu
        // at the new position.
        if (button == 1) {
            showContextMenu = false;
            if (claimMode) {
                String owner = MapManager.getClaimClanId(dimStr, chunkX, chunkZ);
                // An owned chunk sends an unclaim and a free chunk sends a claim; the reply is not
                // handled here.
                boolean isUnclaim = (owner != null);
                NetworkHandler.sendClaimRequest(dimStr, chunkX, chunkZ, isUnclaim);
                return true;
            } else {
                // Records the click so render, mouseClicked and the menu actions all work on this
                // chunk and block until the menu closes.
                showContextMenu = true;
                menuX = (int) mouseX;
                menuY = (int) mouseY;
                menuChunkX = chunkX;
                menuChunkZ = chunkZ;
                menuDimension = dimStr;
                clickedWorldX = blockX;
                clickedWorldZ = blockZ;
                return true;
            }
        }
        return false;
    }

    /**
     * Item order: admin duty toggle, teleport, new waypoint, clan info, then the admin header and
     * force unclaim. Each action captures the arguments given here.
     */
    private static java.util.List<ContextMenuItem> getContextMenuItems(String dimStr, int chunkX, int chunkZ, int blockX, int blockZ) {
        java.util.List<ContextMenuItem> items = new java.util.ArrayList<>();
        if (NetworkHandler.clientPlayerRank.isAdmin()) {
            items.add(new ContextMenuItem("Toggle Admin Dienst", 0xFFFFAA00, () -> {
                NetworkHandler.sendAdminAction("TOGGLE_DUTY", "", "", "");
            }));
        }
        if (NetworkHandler.clientPlayerRank.isAdmin() || claimMode) {
            items.add(new ContextMenuItem("⭐ Teleport", 0xFF00FFFF, () -> {
                // "~" keeps the player's current height; for example, block 120, -45 sends "tp 120
                // ~ -45".
                Minecraft.getInstance().player.connection.sendCommand("tp " + blockX + " ~ " + blockZ);
            }));
        }
        items.add(new ContextMenuItem("📍 Nieuw Waypoint", 0xFFFFFF00, () -> {
            // Opens the popup: a name box limited to 32 characters and two buttons, all centred on
            // the current GuiMap and kept in the static fields.
            showWaypointOverlay = true;
            Screen current = Minecraft.getInstance().screen;
            if (current instanceof GuiMap guiMap) {
                int cw = current.width;
                int ch = current.height;
                int mx = cw / 2;
                int my = ch / 2;
                waypointNameBox = new EditBox(Minecraft.getInstance().font, mx - 100, my - 25, 200, 20, Component.literal("Waypoint Naam"));
                waypointNameBox.setMaxLength(32);
                guiMap.addButton(waypointNameBox);
                waypointNameBox.setFocused(true);
                opslaanBtn = Button.builder(Component.literal("Opslaan"), b -> {
                    if (!waypointNameBox.getValue().trim().isEmpty()) {
                        // A blank or whitespace-only name sends nothing but still closes the
                        // popup. The saved height is always 70 and the position is the
                        // right-clicked block.
                        NetworkHandler.sendAddWaypoint(waypointNameBox.getValue().trim(), (int) clickedWorldX, 70, (int) clickedWorldZ, menuDimension);
                    }
                    showWaypointOverlay = false;
                    guiMap.removeWidget(waypointNameBox);
                    guiMap.removeWidget(opslaanBtn);
                    guiMap.removeWidget(annuleerBtn);
                    // Cleared so mouseClicked stops testing the widgets that were just removed.
                    waypointNameBox = null; opslaanBtn = null; annuleerBtn = null;
                }).bounds(mx - 100, my, 95, 20).build();
                guiMap.addButton(opslaanBtn);
                // Cancel removes the same three widgets as save and sends nothing.
                annuleerBtn = Button.builder(Component.literal("Annuleer"), b -> {
                    showWaypointOverlay = false;
                    guiMap.removeWidget(waypointNameBox);
                    guiMap.removeWidget(opslaanBtn);
                    guiMap.removeWidget(annuleerBtn);
                    waypointNameBox = null; opslaanBtn = null; annuleerBtn = null;
                }).bounds(mx + 5, my, 95, 20).build();
                guiMap.addButton(annuleerBtn);
            }
        }));

        // A clan info item is added only when the chunk has an owner whose ClanInfo is known.
        String ownerId = MapManager.getClaimClanId(dimStr, chunkX, chunkZ);
        if (ownerId != null) {
            NetworkHandler.ClanInfo info = MapManager.getClanInfo(ownerId);
            if (info != null) {
                items.add(new ContextMenuItem("ℹ " + info.name() + " Info", 0xFFFFFFFF, () -> {
                    Minecraft.getInstance().player.connection.sendCommand("clan info " + info.name());
                }));
            }
        }

        if (NetworkHandler.clientPlayerRank.isAdmin()) {
            // A row with an empty action; clicking it only closes the menu.
            items.add(new ContextMenuItem("— Admin Acties —", 0xFFAAAAAA, () -> {}));
            items.add(new ContextMenuItem("🗑 Force Unclaim", 0xFFFF5555, () -> {
                // Always sends an unclaim, without checking whether the chunk is owned.
                NetworkHandler.sendClaimRequest(dimStr, chunkX, chunkZ, true);
            }));
        }

        return items;
    }
}
