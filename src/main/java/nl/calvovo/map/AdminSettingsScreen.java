/*
 * Builds a three-tab client admin screen for clans, default claim limits and per-player limit
 * overrides. It reads everything from NetworkHandler.clientAdminData and sends every change
 * through NetworkHandler.sendAdminAction. rebuildWidgets recreates all widgets from scratch
 * whenever the tab, page or member view changes, and when onDataReceived is called.
 * extractRenderState draws the matching text every frame, using the same layout constants and page
 * fields as the build step, so the page clamping done while building also decides which rows get
 * drawn. A selected clan id switches the Clans tab from the paged clan list to that clan's member
 * list, and Escape or Terug leave that view before they close the screen.
 */
package nl.calvovo.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.calvovo.network.NetworkHandler;

public class AdminSettingsScreen extends Screen {
  private final Screen parent;
  /**
   * Picks which build and render method pair runs; a value outside 0 to 2 would build and draw no
   * tab content at all.
   */
  private int activeTab = 0; // 0: Clans, 1: Default Limits, 2: Player Overrides
  /**
   * Zero-based page of the clan list; buildClansTab pulls it back when the list shrinks, and
   * renderClansTab reads it as left there.
   */
  private int clanPage = 0;
  /**
   * Zero-based page of the overrides list, clamped by buildPlayerOverridesTab and read unchanged
   * by renderPlayerOverridesTab.
   */
  private int customPage = 0;

  /**
   * When non-null, the Clans tab shows this clan's members instead of the list; it is cleared by
   * the Clans tab button, Terug, Escape, or when the id no longer appears in the admin data.
   */
  private String selectedClanIdForMembers = null;

  /**
   * These boxes are recreated on every rebuild, and the button lambdas read them at click time, so
   * they always refer to the box currently on screen.
   */
  private EditBox addMemberBox;
  private EditBox kingLimitBox;
  private EditBox playerLimitBox;
  private EditBox customPlayerNameBox;
  private EditBox customPlayerLimitBox;

  public AdminSettingsScreen(Screen parent) {
    super(Component.literal("Admin Settings"));
    this.parent = parent;
  }

  @Override
  protected void init() {
    // init runs when the screen opens and when it is resized, so the widget set is rebuilt for the
    // current width and height.
    rebuildWidgets();
  }

  /**
   * Rebuilds the widgets so labels taken from the admin data, such as the PvP, chest and
   * protection toggle texts, match the newest payload.
   */
  public void onDataReceived() {
    rebuildWidgets();
  }

  protected void rebuildWidgets() {
    // Drops every previous widget; without this, each rebuild would stack a second set of buttons
    // on top of the old ones.
    clearWidgets();

    int tabY = 15;
    this.addRenderableWidget(
        Button.builder(
                Component.literal(activeTab == 0 ? "★ Clans" : "Clans"),
                btn -> {
                  activeTab = 0;
                  // Clicking Clans returns to the clan list rather than to a member view that was
                  // open before.
                  selectedClanIdForMembers = null;
                  rebuildWidgets();
                })
            .bounds(20, tabY, 80, 20)
            .build());

    this.addRenderableWidget(
        Button.builder(
                Component.literal(activeTab == 1 ? "★ Default Limits" : "Default Limits"),
                btn -> {
                  activeTab = 1;
                  rebuildWidgets();
                })
            .bounds(105, tabY, 110, 20)
            .build());

    this.addRenderableWidget(
        Button.builder(
                Component.literal(activeTab == 2 ? "★ Player Overrides" : "Player Overrides"),
                btn -> {
                  activeTab = 2;
                  rebuildWidgets();
                })
            .bounds(220, tabY, 120, 20)
            .build());

    this.addRenderableWidget(
        Button.builder(
                Component.literal("Terug"),
                btn -> {
                  // Terug first leaves the member view and only returns to the parent screen from
                  // the top level, the same as Escape in keyPressed.
                  if (selectedClanIdForMembers != null) {
                    selectedClanIdForMembers = null;
                    rebuildWidgets();
                  } else {
                    minecraft.setScreen(parent);
                  }
                })
            .bounds(width - 80, tabY, 60, 20)
            .build());

    // The tab buttons and Terug are added before this check, so they stay usable while the payload
    // is still missing; tab content needs the data.
    if (NetworkHandler.clientAdminData == null) return;

    switch (activeTab) {
      case 0 -> buildClansTab();
      case 1 -> buildDefaultLimitsTab();
      case 2 -> buildPlayerOverridesTab();
    }
  }

  private void buildClansTab() {
    NetworkHandler.AdminDataPayload adminData = NetworkHandler.clientAdminData;
    if (selectedClanIdForMembers != null) {
      NetworkHandler.AdminDataPayload.AdminClanInfo clan = null;
      for (NetworkHandler.AdminDataPayload.AdminClanInfo c : adminData.clans()) {
        if (c.id().equals(selectedClanIdForMembers)) {
          clan = c;
          break;
        }
      }
      // If the selected clan is not in the current data, the selection is cleared and the screen
      // rebuilt; the nested call takes the list branch because the id is now null, and this call
      // then returns.
      if (clan == null) {
        selectedClanIdForMembers = null;
        rebuildWidgets();
        return;
      }

      int startY = 60;
      int rowH = 22;
      int x = 40;

      int index = 0;
      // Rows use the same startY 60 and rowH 22 as renderClansTab, so the buttons sit beside each
      // drawn name; for example the third member (index 2) is at y = 60 + 2 * 22 = 104.
      for (String memberUuidStr : clan.members()) {
        UUID.fromString(memberUuidStr);
        boolean isOwner = memberUuidStr.equals(clan.owner());

        int y = startY + index * rowH;

        // A local copy per iteration, so each lambda sends its own clan id.
        String cId = clan.id();

        this.addRenderableWidget(
            Button.builder(
                    Component.literal("Kick"),
                    btn -> NetworkHandler.sendAdminAction("KICK_MEMBER", cId, memberUuidStr, ""))
                .bounds(x + 200, y - 2, 50, 18)
                .build());

        // The current owner gets no Koning maken button, but every member, the owner included,
        // gets a Kick button.
        if (!isOwner) {
          this.addRenderableWidget(
              Button.builder(
                      Component.literal("Koning maken"),
                      btn -> NetworkHandler.sendAdminAction("MAKE_OWNER", cId, memberUuidStr, ""))
                  .bounds(x + 255, y - 2, 80, 18)
                  .build());
        }
        index++;
      }

      // The input row sits 10 pixels below the last member row, so its position moves down as the
      // member count grows.
      int addY = startY + index * rowH + 10;
      addMemberBox = new EditBox(font, x, addY, 150, 16, Component.literal("Lid Naam"));
      this.addRenderableWidget(addMemberBox);
      String cId = clan.id();
      this.addRenderableWidget(
          Button.builder(
                  Component.literal("Lid toevoegen"),
                  btn -> {
                    // Resolution order: the first case-insensitive match among known player names;
                    // otherwise the typed text itself if it parses as a UUID; otherwise an error
                    // status and nothing is sent. Blank input does nothing.
                    String name = addMemberBox.getValue().trim();
                    if (!name.isEmpty()) {
                      String foundUuid = null;
                      for (Map.Entry<String, String> entry : adminData.playerNames().entrySet()) {
                        if (entry.getValue().equalsIgnoreCase(name)) {
                          foundUuid = entry.getKey();
                          break;
                        }
                      }
                      if (foundUuid == null) {
                        try {
                          foundUuid = UUID.fromString(name).toString();
                        } catch (Exception ignored) {
                        }
                      }

                      if (foundUuid != null) {
                        NetworkHandler.sendAdminAction("ADD_MEMBER", cId, foundUuid, "");
                      } else {
                        // renderStatusMessage shows this text for 3000 ms, counted from
                        // clientStatusTime.
                        NetworkHandler.clientStatusMessage = "Speler niet gevonden!";
                        NetworkHandler.clientStatusIsError = true;
                        NetworkHandler.clientStatusTime = System.currentTimeMillis();
                      }
                    }
                  })
              .bounds(x + 160, addY - 1, 90, 18)
              .build());

      this.addRenderableWidget(
          Button.builder(
                  Component.literal("← Terug naar Clans"),
                  btn -> {
                    selectedClanIdForMembers = null;
                    rebuildWidgets();
                  })
              .bounds(40, height - 35, 120, 20)
              .build());

      return;
    }

    int startY = 60;
    int rowH = 22;
    int itemsPerPage = 6;
    List<NetworkHandler.AdminDataPayload.AdminClanInfo> clans = adminData.clans();
    // Ceiling division: 13 clans give (13 + 5) / 6 = 3 pages, and 0 clans give 0 pages.
    int totalPages = (clans.size() + itemsPerPage - 1) / itemsPerPage;
    // Pulls the page back after the list shrinks; with 0 pages, Math.max keeps it at 0, so
    // startIdx is 0 and the loop runs zero times.
    if (clanPage >= totalPages) clanPage = Math.max(0, totalPages - 1);

    int startIdx = clanPage * itemsPerPage;
    int endIdx = Math.min(startIdx + itemsPerPage, clans.size());

    for (int i = startIdx; i < endIdx; i++) {
      NetworkHandler.AdminDataPayload.AdminClanInfo clan = clans.get(i);
      int indexOnPage = i - startIdx;
      int y = startY + indexOnPage * rowH;

      String cId = clan.id();
      // Each toggle sends the inverse of the state seen at build time; its label and value stay
      // fixed until the next rebuild, so repeated clicks in between send the same value.
      boolean nextPvPState = !clan.pvpEnabled();
      this.addRenderableWidget(
          Button.builder(
                  Component.literal("Leden"),
                  btn -> {
                    selectedClanIdForMembers = cId;
                    rebuildWidgets();
                  })
              .bounds(180, y - 2, 40, 18)
              .build());

      String pvpText = clan.pvpEnabled() ? "PvP: AAN" : "PvP: UIT";
      this.addRenderableWidget(
          Button.builder(
                  Component.literal(pvpText),
                  btn ->
                      NetworkHandler.sendAdminAction(
                          "TOGGLE_PVP", cId, "", String.valueOf(nextPvPState)))
              .bounds(225, y - 2, 55, 18)
              .build());

      String chestsText = clan.chestAccessAllowed() ? "Kist: AAN" : "Kist: UIT";
      boolean nextChestsState = !clan.chestAccessAllowed();
      this.addRenderableWidget(
          Button.builder(
                  Component.literal(chestsText),
                  btn ->
                      NetworkHandler.sendAdminAction(
                          "TOGGLE_CHESTS", cId, "", String.valueOf(nextChestsState)))
              .bounds(285, y - 2, 55, 18)
              .build());

      // The label is the inverse of the flag (protectionDisabled true shows Prot: UIT), and the
      // value sent is the new protectionDisabled flag, not the state shown on the label.
      String protText = clan.protectionDisabled() ? "Prot: UIT" : "Prot: AAN";
      boolean nextProtState = !clan.protectionDisabled();
      this.addRenderableWidget(
          Button.builder(
                  Component.literal(protText),
                  btn ->
                      NetworkHandler.sendAdminAction(
                          "TOGGLE_PROTECTION", cId, "", String.valueOf(nextProtState)))
              .bounds(345, y - 2, 55, 18)
              .build());

      this.addRenderableWidget(
          Button.builder(
                  Component.literal("Verwijder"),
                  btn -> NetworkHandler.sendAdminAction("DELETE_CLAN", cId, "", ""))
              .bounds(405, y - 2, 55, 18)
              .build());
    }

    // Arrows appear only with more than one page; each bounds check keeps the page index between 0
    // and the totalPages captured at build time, minus 1.
    if (totalPages > 1) {
      this.addRenderableWidget(
          Button.builder(
                  Component.literal("◀"),
                  btn -> {
                    if (clanPage > 0) {
                      clanPage--;
                      rebuildWidgets();
                    }
                  })
              .bounds(40, height - 35, 20, 20)
              .build());
      this.addRenderableWidget(
          Button.builder(
                  Component.literal("▶"),
                  btn -> {
                    if (clanPage < totalPages - 1) {
                      clanPage++;
                      rebuildWidgets();
                    }
                  })
              .bounds(70, height - 35, 20, 20)
              .build());
    }
  }

  private void buildDefaultLimitsTab() {
    NetworkHandler.AdminDataPayload adminData = NetworkHandler.clientAdminData;
    int startY = 60;
    int x = 40;

    // Missing keys fall back to 0 for PLAYER and 250 for KING, so both boxes open with a number.
    int playerLimit = adminData.defaultLimits().getOrDefault("PLAYER", 0);
    playerLimitBox =
        new EditBox(font, x + 150, startY, 50, 16, Component.literal("Player Limit"));
    playerLimitBox.setValue(String.valueOf(playerLimit));
    this.addRenderableWidget(playerLimitBox);

    int kingLimit = adminData.defaultLimits().getOrDefault("KING", 250);
    kingLimitBox =
        new EditBox(font, x + 150, startY + 30, 50, 16, Component.literal("King Limit"));
    kingLimitBox.setValue(String.valueOf(kingLimit));
    this.addRenderableWidget(kingLimitBox);

    this.addRenderableWidget(
        Button.builder(
                Component.literal("Opslaan"),
                btn -> {
                  // Both boxes are parsed before anything is sent, so if either is not an integer,
                  // neither limit is sent and the NumberFormatException is dropped without
                  // feedback. The limit goes in the third argument and the rank name in the
                  // fourth.
                  try {
                    int pLimit = Integer.parseInt(playerLimitBox.getValue());
                    int kLimit = Integer.parseInt(kingLimitBox.getValue());
                    NetworkHandler.sendAdminAction(
                        "SET_DEFAULT_LIMIT", "", String.valueOf(pLimit), "PLAYER");
                    NetworkHandler.sendAdminAction(
                        "SET_DEFAULT_LIMIT", "", String.valueOf(kLimit), "KING");
                  } catch (NumberFormatException ignored) {
                  }
                })
            .bounds(x, startY + 70, 80, 20)
            .build());
  }

  private void buildPlayerOverridesTab() {
    NetworkHandler.AdminDataPayload adminData = NetworkHandler.clientAdminData;
    int startY = 60;
    int x = 40;

    // The boxes are recreated empty on every rebuild, so typed text is lost when paging or when
    // new data arrives.
    customPlayerNameBox = new EditBox(font, x, startY + 15, 100, 16, Component.literal("Spelernaam"));
    customPlayerLimitBox = new EditBox(font, x + 110, startY + 15, 40, 16, Component.literal("Limiet"));
    this.addRenderableWidget(customPlayerNameBox);
    this.addRenderableWidget(customPlayerLimitBox);

    this.addRenderableWidget(
        Button.builder(
                Component.literal("Toevoegen"),
                btn -> {
                  // Uses the same name-or-UUID lookup as the member view; if the player is found
                  // but the limit is not an integer, nothing happens, while an unknown name shows
                  // the error status.
                  String name = customPlayerNameBox.getValue().trim();
                  String limitStr = customPlayerLimitBox.getValue().trim();
                  if (!name.isEmpty() && !limitStr.isEmpty()) {
                    String foundUuid = null;
                    for (Map.Entry<String, String> entry : adminData.playerNames().entrySet()) {
                      if (entry.getValue().equalsIgnoreCase(name)) {
                        foundUuid = entry.getKey();
                        break;
                      }
                    }
                    if (foundUuid == null) {
                      try {
                        foundUuid = UUID.fromString(name).toString();
                      } catch (Exception ignored) {
                      }
                    }

                    if (foundUuid != null) {
                      try {
                        int limit = Integer.parseInt(limitStr);
                        // Here the player UUID is the third argument and the limit the fourth.
                        NetworkHandler.sendAdminAction(
                            "SET_CUSTOM_LIMIT", "", foundUuid, String.valueOf(limit));
                      } catch (NumberFormatException ignored) {
                      }
                    } else {
                      NetworkHandler.clientStatusMessage = "Speler niet gevonden!";
                      NetworkHandler.clientStatusIsError = true;
                      NetworkHandler.clientStatusTime = System.currentTimeMillis();
                    }
                  }
                })
            .bounds(x + 160, startY + 13, 70, 18)
            .build());

    int listStartY = 110;
    int rowH = 20;
    int itemsPerPage = 5;
    // Copies the entries into a list for access by index; renderPlayerOverridesTab makes the same
    // copy of the same map, so rows line up with their Verwijder buttons as long as the map's
    // iteration order stays the same between the two copies.
    List<Map.Entry<String, Integer>> overrides =
        new ArrayList<>(adminData.customLimits().entrySet());
    // Five per page: 11 overrides give (11 + 4) / 5 = 3 pages; the clamp below works as on the
    // clan list.
    int totalPages = (overrides.size() + itemsPerPage - 1) / itemsPerPage;
    if (customPage >= totalPages) customPage = Math.max(0, totalPages - 1);

    int startIdx = customPage * itemsPerPage;
    int endIdx = Math.min(startIdx + itemsPerPage, overrides.size());

    for (int i = startIdx; i < endIdx; i++) {
      Map.Entry<String, Integer> entry = overrides.get(i);
      int indexOnPage = i - startIdx;
      int y = listStartY + indexOnPage * rowH;

      // A local per row, so each Verwijder button removes its own player's override.
      String pUuidStr = entry.getKey();
      this.addRenderableWidget(
          Button.builder(
                  Component.literal("Verwijder"),
                  btn -> NetworkHandler.sendAdminAction("REMOVE_CUSTOM_LIMIT", "", pUuidStr, ""))
              .bounds(x + 200, y - 2, 60, 16)
              .build());
    }

    if (totalPages > 1) {
      this.addRenderableWidget(
          Button.builder(
                  Component.literal("◀"),
                  btn -> {
                    if (customPage > 0) {
                      customPage--;
                      rebuildWidgets();
                    }
                  })
              .bounds(x, height - 35, 20, 20)
              .build());
      this.addRenderableWidget(
          Button.builder(
                  Component.literal("▶"),
                  btn -> {
                    if (customPage < totalPages - 1) {
                      customPage++;
                      rebuildWidgets();
                    }
                  })
              .bounds(x + 30, height - 35, 20, 20)
              .build());
    }
  }

  /**
   * Draws the backdrop, then the tab text, then the status message, and calls super last, so the
   * widgets it handles are drawn over the custom drawing.
   */
  @Override
  public void extractRenderState(
      net.minecraft.client.gui.GuiGraphicsExtractor graphics,
      int mouseX,
      int mouseY,
      float partialTick) {
    // A nearly opaque dark fill (alpha 0xEE) over the whole screen.
    graphics.fill(0, 0, this.width, this.height, 0xEE111111);

    if (NetworkHandler.clientAdminData == null) {
      String loading = "Instellingen laden...";
      int tw = font.width(loading);
      // Centred horizontally by subtracting half of the measured text width from the screen
      // centre.
      graphics.text(font, loading, this.width / 2 - tw / 2, this.height / 2 - 4, 0xFFCCCCCC, false);
    } else {
      switch (activeTab) {
        case 0 -> renderClansTab(graphics);
        case 1 -> renderDefaultLimitsTab(graphics);
        case 2 -> renderPlayerOverridesTab(graphics);
      }
    }

    renderStatusMessage(graphics);

    super.extractRenderState(graphics, mouseX, mouseY, partialTick);
  }

  private void renderClansTab(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
    NetworkHandler.AdminDataPayload adminData = NetworkHandler.clientAdminData;
    if (selectedClanIdForMembers != null) {
      NetworkHandler.AdminDataPayload.AdminClanInfo clan = null;
      for (NetworkHandler.AdminDataPayload.AdminClanInfo c : adminData.clans()) {
        if (c.id().equals(selectedClanIdForMembers)) {
          clan = c;
          break;
        }
      }
      // Unlike the build step, this only skips drawing; clearing the stale selection is left to
      // buildClansTab.
      if (clan == null) return;

      graphics.text(font, "Leden van Clan: " + clan.name(), 40, 45, 0xFFFFD700, false);

      int startY = 60;
      int rowH = 22;
      int index = 0;
      for (String memberUuidStr : clan.members()) {
        // A member id with no known name is drawn as the raw UUID string.
        String memberName = adminData.playerNames().getOrDefault(memberUuidStr, memberUuidStr);
        boolean isOwner = memberUuidStr.equals(clan.owner());
        String displayName = isOwner ? "👑 " + memberName : memberName;

        int y = startY + index * rowH;
        graphics.text(font, displayName, 40, y, 0xFFCCCCCC, false);
        index++;
      }
      return;
    }

    graphics.text(font, "Clan Beheer", 40, 45, 0xFFFFD700, false);

    int startY = 60;
    int rowH = 22;
    int itemsPerPage = 6;
    List<NetworkHandler.AdminDataPayload.AdminClanInfo> clans = adminData.clans();
    // No clamp here; if clanPage is past the list, endIdx is capped by Math.min below startIdx and
    // no rows are drawn (page 3 of 12 clans gives startIdx 18, endIdx 12).
    int totalPages = (clans.size() + itemsPerPage - 1) / itemsPerPage;

    int startIdx = clanPage * itemsPerPage;
    int endIdx = Math.min(startIdx + itemsPerPage, clans.size());

    for (int i = startIdx; i < endIdx; i++) {
      NetworkHandler.AdminDataPayload.AdminClanInfo clan = clans.get(i);
      int indexOnPage = i - startIdx;
      int y = startY + indexOnPage * rowH;

      // Forces full alpha: 0x123456 becomes 0xFF123456, and any alpha bits in the clan colour are
      // discarded.
      int color = 0xFF000000 | (clan.color() & 0x00FFFFFF);
      graphics.fill(40, y + 1, 48, y + 9, color);

      // An owner with no known name shows as Unknown.
      String ownerName = adminData.playerNames().getOrDefault(clan.owner(), "Unknown");
      String infoStr = clan.name() + " (" + ownerName + ")";

      graphics.text(font, infoStr, 54, y, 0xFFCCCCCC, false);
    }

    if (totalPages > 1) {
      graphics.text(
          font, "Pagina " + (clanPage + 1) + " / " + totalPages, 100, height - 30, 0xFF888888, false);
    }
  }

  private void renderDefaultLimitsTab(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
    graphics.text(font, "Standaard claim limieten per Rank", 40, 45, 0xFFFFD700, false);
    int startY = 60;
    int x = 40;
    // The y offsets +4 and +34 place these labels beside the boxes that buildDefaultLimitsTab puts
    // at startY and startY + 30.
    graphics.text(font, "Player (Standaard):", x, startY + 4, 0xFFCCCCCC, false);
    graphics.text(font, "King (Standaard):", x, startY + 34, 0xFFCCCCCC, false);
  }

  private void renderPlayerOverridesTab(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
    graphics.text(font, "Spelers claim overrides", 40, 45, 0xFFFFD700, false);
    int startY = 60;
    int x = 40;
    graphics.text(font, "Spelernaam:", x, startY, 0xFF888888, false);
    graphics.text(font, "Limiet:", x + 110, startY, 0xFF888888, false);

    int listStartY = 110;
    int rowH = 20;
    int itemsPerPage = 5;
    NetworkHandler.AdminDataPayload adminData = NetworkHandler.clientAdminData;
    // Built the same way as in buildPlayerOverridesTab, so row i matches the Verwijder button at
    // the same y.
    List<Map.Entry<String, Integer>> overrides =
        new ArrayList<>(adminData.customLimits().entrySet());
    int totalPages = (overrides.size() + itemsPerPage - 1) / itemsPerPage;

    int startIdx = customPage * itemsPerPage;
    int endIdx = Math.min(startIdx + itemsPerPage, overrides.size());

    for (int i = startIdx; i < endIdx; i++) {
      Map.Entry<String, Integer> entry = overrides.get(i);
      int indexOnPage = i - startIdx;
      int y = listStartY + indexOnPage * rowH;

      String pUuidStr = entry.getKey();
      int limit = entry.getValue();
      // A player id with no known name is shown as the raw UUID string.
      String pName = adminData.playerNames().getOrDefault(pUuidStr, pUuidStr);
      String text = pName + "  →  " + limit + " claims";

      graphics.text(font, text, x, y, 0xFFCCCCCC, false);
    }

    if (totalPages > 1) {
      graphics.text(
          font, "Pagina " + (customPage + 1) + " / " + totalPages, x + 60, height - 30, 0xFF888888,
          false);
    }
  }

  private void renderStatusMessage(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
    if (NetworkHandler.clientStatusMessage != null) {
      long elapsed = System.currentTimeMillis() - NetworkHandler.clientStatusTime;
      // Visible for 3000 ms: full opacity for the first 2000 ms, then a linear fade; at 2500 ms
      // alpha is 0.5, so the text alpha is 127 and the background alpha is 100.
      if (elapsed < 3000) {
        float alpha = elapsed > 2000 ? 1.0f - (elapsed - 2000) / 1000.0f : 1.0f;
        // Clamped to 0 to 255 so the shift into the top byte below cannot spill over.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255)));
        String msg = NetworkHandler.clientStatusMessage;
        int msgW = font.width(msg);
        int msgX = this.width / 2 - msgW / 2;
        int msgY = this.height - 60;
        int bgAlpha = (int) (alpha * 200);
        graphics.fill(
            msgX - 8, msgY - 4, msgX + msgW + 8, msgY + 14, (bgAlpha << 24));
        // Alpha goes in the top byte, over red for errors and green otherwise.
        int textColor = NetworkHandler.clientStatusIsError ? (a << 24 | 0xFF4444) : (a << 24 | 0x44FF44);
        graphics.text(font, msg, msgX, msgY, textColor, false);
      } else {
        // Once expired, the message is cleared, so later frames skip the timing check.
        NetworkHandler.clientStatusMessage = null;
      }
    }
  }

  @Override
  public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
    int keyCode = event.key();
    if (keyCode == 256) { // ESCAPE
      if (selectedClanIdForMembers != null) {
        selectedClanIdForMembers = null;
        rebuildWidgets();
      } else {
        minecraft.setScreen(parent);
      }
      // Returning true consumes the key, so the default Screen handling does not also react to
      // Escape.
      return true;
    }
    return super.keyPressed(event);
  }
}
