/*
 * Pairs a player UUID with a display name on the display-name channel, which uses a different
 * namespace from the raid channels. The codec writes the UUID and then the string, and the reader
 * takes them in that same order.
 */
package com.zenneren.core.net;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Custom-name display channel: maps a player UUID to a display name.
 */
public record DisplayNamePayload(UUID playerUuid, String displayName) implements CustomPacketPayload {

    public static final Type<DisplayNamePayload> TYPE = new Type<>(EclipseChannels.DISPLAY_NAME);

    public static final StreamCodec<RegistryFriendlyByteBuf, DisplayNamePayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.playerUuid);
                buf.writeUtf(payload.displayName);
            },
            buf -> new DisplayNamePayload(buf.readUUID(), buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
