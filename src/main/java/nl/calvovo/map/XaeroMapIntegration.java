/*
 * Adds a chunk highlighter to Xaero's World Map that tints claimed chunks in their clan's color.
 * init hooks an end-of-client-tick callback that, while a level is loaded, finds the current map
 * session's highlighter registry and adds a CalvoVoHighlighter when none is present. The
 * highlighter scans NetworkHandler.clientClaims to decide which 32x32-chunk regions hold claims
 * and to hash them. It also asks MapManager for per-chunk clan ids and clan info to build fill
 * colors, border colors and tooltips.
 */
package nl.calvovo.map;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import nl.calvovo.CalvoVo;
import nl.calvovo.network.NetworkHandler;

import xaero.map.WorldMapSession;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.ChunkHighlighter;
import xaero.map.highlight.HighlighterRegistry;

public class XaeroMapIntegration {
    public static void init() {
        registerTickHandler();
    }

    // Registers the claims highlighter once the world map session and its registry are available
    private static void registerTickHandler() {
        // Runs on every client tick, so if the current session's registry has no CalvoVo
        // highlighter, a fresh one is added to it. Any failure, such as the map mod not being
        // ready yet, is swallowed and the check repeats next tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level != null) {
                try {
                    WorldMapSession session = WorldMapSession.getCurrentSession();
                    if (session != null && session.getMapProcessor() != null) {
                        HighlighterRegistry registry = session.getMapProcessor().getHighlighterRegistry();
                        if (registry != null) {
                            // Checking by type stops a new instance from being added on every tick
                            // after the first registration.
                            boolean alreadyRegistered = false;
                            for (AbstractHighlighter h : registry.getHighlighters()) {
                                if (h instanceof CalvoVoHighlighter) {
                                    alreadyRegistered = true;
                                    break;
                                }
                            }
                            if (!alreadyRegistered) {
                                registry.register(new CalvoVoHighlighter());
                                CalvoVo.LOGGER.info("Registered CalvoVo claims highlighter to Xaero's World Map!");
                            }
                            return;
                        }
                    }
                } catch (Throwable ignored) {
                    // Ignored; checked again on the next tick
                }
            }
        });
    }

    /**
     * Swaps the red and blue bytes and keeps alpha and green, e.g. 0x80112233 becomes 0x80332211.
     */
    private static int argbToAbgr(int argb) {
        return (argb & 0xFF00FF00) | ((argb & 0xFF0000) >> 16) | ((argb & 0xFF) << 16);
    }

    public static class CalvoVoHighlighter extends ChunkHighlighter {
        public CalvoVoHighlighter() {
            super(false);
        }

        @Override
        public boolean regionHasHighlights(ResourceKey<Level> dimension, int rx, int rz) {
            String dimStr = dimension.identifier().toString();
            
            // A region spans 32 chunks per axis, so rx = -1 covers chunks -32 to -1.
            int minCX = rx * 32;
            int maxCX = minCX + 31;
            int minCZ = rz * 32;
            int maxCZ = minCZ + 31;

            // Claim keys start with the dimension id and end with the chunk x and z, separated by
            // colons. The dimension id itself may hold a colon, so the last two parts are taken as
            // coordinates. Keys whose coordinates don't parse are skipped.
            for (String key : NetworkHandler.clientClaims.keySet()) {
                if (key.startsWith(dimStr)) {
                    String[] parts = key.split(":");
                    if (parts.length >= 3) {
                        try {
                            int cx = Integer.parseInt(parts[parts.length - 2]);
                            int cz = Integer.parseInt(parts[parts.length - 1]);
                            if (cx >= minCX && cx <= maxCX && cz >= minCZ && cz <= maxCZ) {
                                return true;
                            }
                        } catch (NumberFormatException ignored) {}
                    }
                }
            }
            return false;
        }

        @Override
        public int calculateRegionHash(ResourceKey<Level> dimension, int rx, int rz) {
            String dimStr = dimension.identifier().toString();
            
            int minCX = rx * 32;
            int maxCX = minCX + 31;
            int minCZ = rz * 32;
            int maxCZ = minCZ + 31;

            // Sums a term per claimed chunk, so the result does not depend on map iteration order.
            // Mixing in the owner value's hashCode makes a change of owner alter the region hash.
            int hash = 0;
            for (Map.Entry<String, String> entry : NetworkHandler.clientClaims.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(dimStr)) {
                    String[] parts = key.split(":");
                    if (parts.length >= 3) {
                        try {
                            int cx = Integer.parseInt(parts[parts.length - 2]);
                            int cz = Integer.parseInt(parts[parts.length - 1]);
                            if (cx >= minCX && cx <= maxCX && cz >= minCZ && cz <= maxCZ) {
                                // For chunk (1, 2) the term is 33 XOR the owner's hashCode.
                                hash += (cx * 31 + cz) ^ entry.getValue().hashCode();
                            }
                        } catch (NumberFormatException ignored) {}
                    }
                }
            }
            return hash;
        }

        @Override
        public boolean chunkIsHighlit(ResourceKey<Level> dimension, int cx, int cz) {
            String dimStr = dimension.identifier().toString();
            // Per-chunk lookups go through MapManager rather than scanning clientClaims.
            return MapManager.getClaimClanId(dimStr, cx, cz) != null;
        }

        @Override
        protected int[] getColors(ResourceKey<Level> dimension, int cx, int cz) {
            String dimStr = dimension.identifier().toString();
            String clanId = MapManager.getClaimClanId(dimStr, cx, cz);
            // An unclaimed chunk, or one whose clan info is unknown, gets no colors.
            if (clanId == null) return null;

            NetworkHandler.ClanInfo info = MapManager.getClanInfo(clanId);
            if (info == null) return null;

            int clanColor = info.color();
            // The clan color is read as 0xRRGGBB. For example, 0xFF8000 gives r=255, g=128, b=0, a
            // base of 0x0080FF00, a fill of 0x0080FF44 and a border of 0x0080FFCC.
            int r = (clanColor >> 16) & 0xFF;
            int g = (clanColor >> 8) & 0xFF;
            int b = clanColor & 0xFF;

            // Colors are packed as 0xBBGGRRAA
            int formattedBase = (b << 24) | (g << 16) | (r << 8);
            int fillCol = formattedBase | 0x44;    // 0x44 alpha
            int borderCol = formattedBase | 0xCC;   // 0xCC alpha

            // Borders
            String northOwner = MapManager.getClaimClanId(dimStr, cx, cz - 1);
            String eastOwner = MapManager.getClaimClanId(dimStr, cx + 1, cz);
            String southOwner = MapManager.getClaimClanId(dimStr, cx, cz + 1);
            String westOwner = MapManager.getClaimClanId(dimStr, cx - 1, cz);

            // A side facing a chunk of the same clan gets the faint fill color, so merged claims
            // show no inner edge. A side facing an unclaimed chunk (null owner) or another clan
            // gets the stronger border alpha.
            int northCol = clanId.equals(northOwner) ? fillCol : borderCol;
            int eastCol = clanId.equals(eastOwner) ? fillCol : borderCol;
            int southCol = clanId.equals(southOwner) ? fillCol : borderCol;
            int westCol = clanId.equals(westOwner) ? fillCol : borderCol;

            // Order is fill, then north (cz - 1), east, south and west.
            return new int[]{fillCol, northCol, eastCol, southCol, westCol};
        }

        @Override
        public Component getChunkHighlightSubtleTooltip(ResourceKey<Level> dimension, int cx, int cz) {
            String dimStr = dimension.identifier().toString();
            String clanId = MapManager.getClaimClanId(dimStr, cx, cz);
            if (clanId == null) return null;

            NetworkHandler.ClanInfo info = MapManager.getClanInfo(clanId);
            if (info == null) return null;

            // The tooltip puts a symbol before the clan name and is drawn in the clan's color.
            return Component.literal("\uD83C\uDFF0 " + info.name()).withStyle(style -> style.withColor(info.color()));
        }

        @Override
        public Component getChunkHighlightBluntTooltip(ResourceKey<Level> dimension, int cx, int cz) {
            // No blunt tooltip is shown for claimed chunks.
            return null;
        }

        /**
         * Adds no minimap tooltips, so claims appear only on the world map highlight.
         */
        @Override
        public void addMinimapBlockHighlightTooltips(List<Component> tooltips, ResourceKey<Level> dimension, int x, int z, int y) {
            
        }
    }
}
