/*
 * Carries a battle UUID and two lists of Showdown actor ids, allies and enemies, which
 * RaidNetworking uses to regroup the client battle's sides. Each list goes on the wire as an int
 * count followed by that many strings, allies before enemies, and the reader mirrors that order.
 */
package com.zenneren.core.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server -> Client. Tells the client which battle actors are allies
 * and which are enemies. Used to reorganize Cobblemon's side
 * assignments for raids.
 */
public record RaidSideConfigPayload(
        UUID battleId,
        List<String> allyShowdownIds,
        List<String> enemyShowdownIds
) implements CustomPacketPayload {

    public static final Type<RaidSideConfigPayload> TYPE = new Type<>(EclipseChannels.RAID_SIDE_CONFIG);

    public static final StreamCodec<RegistryFriendlyByteBuf, RaidSideConfigPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.battleId);
                buf.writeInt(payload.allyShowdownIds.size());
                for (String s : payload.allyShowdownIds) buf.writeUtf(s);
                buf.writeInt(payload.enemyShowdownIds.size());
                for (String s : payload.enemyShowdownIds) buf.writeUtf(s);
            },
            buf -> {
                UUID battleId = buf.readUUID();
                int allyCount = buf.readInt();
                // Capacity is clamped to the readable byte count and to zero, so a huge or
                // negative count cannot presize a huge list. For example, a count of 1000000 with
                // 40 bytes left gives capacity 40, and a negative count gives 0 and skips the
                // loop.
                List<String> allies = new ArrayList<>(Math.max(0, Math.min(allyCount, buf.readableBytes())));
                for (int i = 0; i < allyCount; i++) allies.add(buf.readUtf());
                int enemyCount = buf.readInt();
                List<String> enemies = new ArrayList<>(Math.max(0, Math.min(enemyCount, buf.readableBytes())));
                for (int i = 0; i < enemyCount; i++) enemies.add(buf.readUtf());
                return new RaidSideConfigPayload(battleId, allies, enemies);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
