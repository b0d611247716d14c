/*
 * Carries the client's protocol version to the server on the client-handshake channel. The codec
 * writes the version as one int and reads it back the same way, and type() ties the record to its
 * registration in RaidNetworking.
 */
package com.zenneren.core.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client to Server. Announces protocol version.
 */
public record ClientHandshakePayload(int protocolVersion) implements CustomPacketPayload {

    public static final Type<ClientHandshakePayload> TYPE = new Type<>(EclipseChannels.CLIENT_HANDSHAKE);

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientHandshakePayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeInt(payload.protocolVersion),
            buf -> new ClientHandshakePayload(buf.readInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
