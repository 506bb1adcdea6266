/*
 * Saves the client's explored-chunk colour map to a per-world file, reads it back, and answers
 * chunk lookups against the shared maps held in NetworkHandler. The file lives under the game
 * directory, in a folder named after the singleplayer level or the server address, so each world
 * or server keeps its own map. loadClientMap replaces the in-memory colours with the file
 * contents, and saveClientMap writes them back in the same binary layout. Lookups build a
 * dimension:x:z string key through a cache that is emptied whenever a different dimension is
 * requested.
 */
package nl.calvovo.map;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

import nl.calvovo.network.NetworkHandler;

public class MapManager {
  /**
   * Singleplayer is checked first; in a server address, ':' becomes '_' so the port separator
   * works in a folder name; with neither, the folder is unknown.
   */
  private static String getWorldName() {
    Minecraft mc = Minecraft.getInstance();
    if (mc.getSingleplayerServer() != null) {
      return "singleplayer_" + mc.getSingleplayerServer().getWorldData().getLevelName();
    } else if (mc.getCurrentServer() != null) {
      return "multiplayer_" + mc.getCurrentServer().ip.replace(":", "_");
    }
    return "unknown";
  }

  private static java.nio.file.Path getSavePath() {
    Minecraft mc = Minecraft.getInstance();
    java.nio.file.Path gameDir = mc.gameDirectory.toPath();
    return gameDir
        .resolve("calvovo")
        .resolve("map")
        .resolve(getWorldName())
        .resolve("chunks_v2.dat");
  }

  public static void loadClientMap() {
    java.nio.file.Path file = getSavePath();
    if (!Files.exists(file)) return;
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
      // Layout: an entry count, then for each entry a UTF key, an array length and that many ints.
      // The map is cleared only after the count is read, and a read error partway through keeps
      // the entries read so far.
      int count = in.readInt();
      NetworkHandler.clientChunkColors.clear();
      for (int i = 0; i < count; i++) {
        String key = in.readUTF();
        int len = in.readInt();
        int[] colors = new int[len];
        for (int j = 0; j < len; j++) {
          colors[j] = in.readInt();
        }
        NetworkHandler.clientChunkColors.put(key, colors);
      }
    } catch (Exception ignored) {}
  }

  public static void saveClientMap() {
    java.nio.file.Path file = getSavePath();
    try {
      Files.createDirectories(file.getParent());
      // Writes the same layout that loadClientMap reads; any I/O error is swallowed and no map is
      // saved.
      try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
        Map<String, int[]> colorsMap = NetworkHandler.clientChunkColors;
        out.writeInt(colorsMap.size());
        for (Map.Entry<String, int[]> entry : colorsMap.entrySet()) {
          out.writeUTF(entry.getKey());
          int[] colors = entry.getValue();
          out.writeInt(colors.length);
          for (int c : colors) {
            out.writeInt(c);
          }
        }
      }
    } catch (Exception ignored) {}
  }

  // ── Chunk key cache, cleared when the dimension changes ──────────────────────
  private static String cachedDimension = "";
  private static final Map<Long, String> keyCache = new ConcurrentHashMap<>();

  public static String getCachedKey(String dimension, int chunkX, int chunkZ) {
    // The numeric cache key leaves out the dimension, so entries are dropped when the dimension
    // changes, to avoid returning another dimension's string.
    if (!dimension.equals(cachedDimension)) {
      keyCache.clear();
      cachedDimension = dimension;
    }
    // X goes in the high 32 bits and Z in the low 32; Z is masked so a negative value does not
    // sign-extend over X, for example (1, -1) gives 0x00000001FFFFFFFF.
    long hash = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    return keyCache.computeIfAbsent(hash, k -> dimension + ":" + chunkX + ":" + chunkZ);
  }


  public static int[] getChunkColors(String dimension, int chunkX, int chunkZ) {
    return NetworkHandler.clientChunkColors.get(getCachedKey(dimension, chunkX, chunkZ));
  }

  public static String getClaimClanId(String dimension, int chunkX, int chunkZ) {
    return NetworkHandler.clientClaims.get(getCachedKey(dimension, chunkX, chunkZ));
  }

  public static NetworkHandler.ClanInfo getClanInfo(String clanId) {
    return NetworkHandler.clientClans.get(clanId);
  }

  public static boolean isExplored(String dimension, int chunkX, int chunkZ) {
    return NetworkHandler.clientChunkColors.containsKey(getCachedKey(dimension, chunkX, chunkZ));
  }
}
