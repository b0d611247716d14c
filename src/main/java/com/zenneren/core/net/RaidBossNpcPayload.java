/*
 * Names a boss NPC by battle UUID and numeric entity id, with a flag choosing register or
 * unregister. The codec writes the UUID, then the id as an int, then the boolean. The reader must
 * consume them in exactly that order, because the format carries no field tags or lengths.
 */
package com.zenneren.core.net;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Registers or unregisters a boss NPC entity for a raid battle.
 */
public record RaidBossNpcPayload(UUID battleId, int entityId, boolean register) implements CustomPacketPayload {

    public static final Type<RaidBossNpcPayload> TYPE = new Type<>(EclipseChannels.RAID_BOSS_NPC);

    public static final StreamCodec<RegistryFriendlyByteBuf, RaidBossNpcPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.battleId);
                buf.writeInt(payload.entityId);
                buf.writeBoolean(payload.register);
            },
            buf -> new RaidBossNpcPayload(buf.readUUID(), buf.readInt(), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
