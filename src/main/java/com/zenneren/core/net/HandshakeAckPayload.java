/*
 * The server's reply to the client handshake: a flag saying whether raids are enabled, plus a
 * message. RaidNetworking.onAck logs the message as info on acceptance or as a warning on
 * rejection. The codec writes the boolean before the string and reads them in that order.
 */
package com.zenneren.core.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server to Client. Acknowledges (or rejects) the raid client handshake.
 */
public record HandshakeAckPayload(boolean raidsEnabled, String message) implements CustomPacketPayload {

    public static final Type<HandshakeAckPayload> TYPE = new Type<>(EclipseChannels.HANDSHAKE_ACK);

    public static final StreamCodec<RegistryFriendlyByteBuf, HandshakeAckPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBoolean(payload.raidsEnabled);
                buf.writeUtf(payload.message);
            },
            buf -> new HandshakeAckPayload(buf.readBoolean(), buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
