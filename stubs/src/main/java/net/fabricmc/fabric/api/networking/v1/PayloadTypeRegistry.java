package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Stand-in for Fabric API's PayloadTypeRegistry: each direction's codec per payload type. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry SERVERBOUND_PLAY = new PayloadTypeRegistry();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<FriendlyByteBuf, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry clientboundPlay() { return CLIENTBOUND_PLAY; }
    public static PayloadTypeRegistry serverboundPlay() { return SERVERBOUND_PLAY; }

    public <T extends CustomPacketPayload> PayloadTypeRegistry register(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec) {
        // Registering a type again replaces its codec here, while Fabric API's registry throws
        // IllegalArgumentException for a duplicate.
        codecs.put(type, codec);
        return this;
    }

    /** Encodes the payload with its codec and decodes the copy the other side gets. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> T transfer(T payload) {
        StreamCodec<FriendlyByteBuf, T> codec = (StreamCodec<FriendlyByteBuf, T>) codecs.get(payload.type());
        if (codec == null) throw new IllegalArgumentException("No codec registered for payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
