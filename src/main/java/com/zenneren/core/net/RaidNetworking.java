/*
 * Registers the Eclipse Raids payload channels with NeoForge and runs the client side of the raid
 * protocol. register() declares each payload type with its codec and handler. sendHandshake()
 * announces the client's protocol version, retrying on a tick delay while sending fails. When a
 * side-config payload arrives, its handler waits for Cobblemon's client battle with the matching
 * id, then regroups the actors so allies sit on side 1 and everyone else on side 2. RaidState's
 * static fields record which battle is treated as a raid; confirmed is set only after that
 * regrouping.
 */
package com.zenneren.core.net;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.zenneren.core.ClientTickScheduler;
import com.zenneren.core.RaidState;
import com.zenneren.core.ZenneRenCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Central registration for Eclipse Raids payload channels.
 *
 * The channels are registered as optional.
 */
public final class RaidNetworking {
    private RaidNetworking() {
    }

    /**
     * CHANNEL_VERSION is the channel set's registration version, separate from the PROTOCOL_VERSION
     * sent in the handshake. optional() lets a connection proceed when the peer lacks these channels.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar reg = event.registrar(ZenneRenCore.CHANNEL_VERSION).optional();

        // Each type is registered for both directions, so either side can encode and decode it
        // with the same codec.
        reg.playBidirectional(ClientHandshakePayload.TYPE, ClientHandshakePayload.CODEC,
                (payload, ctx) -> { /* no-op handler */ });

        reg.playBidirectional(HandshakeAckPayload.TYPE, HandshakeAckPayload.CODEC,
                RaidNetworking::onAck);

        reg.playBidirectional(RaidSideConfigPayload.TYPE, RaidSideConfigPayload.CODEC,
                RaidNetworking::onSideConfig);

        reg.playBidirectional(RaidBossNpcPayload.TYPE, RaidBossNpcPayload.CODEC,
                (payload, ctx) -> { /* no-op handler */ });

        reg.playBidirectional(DisplayNamePayload.TYPE, DisplayNamePayload.CODEC,
                (payload, ctx) -> { /* no-op handler */ });

        ZenneRenCore.LOGGER.info("[ZenneRenCore] Registered raid payload channels (optional, proto {})",
                ZenneRenCore.PROTOCOL_VERSION);
    }

    /**
     * Starts the handshake at attempt 0; later attempts come only from the failures caught below.
     */
    public static void sendHandshake() {
        sendHandshakeWithRetry(0);
    }

    /**
     * Sends right away. If sending throws, attempts 0 to 2 each schedule another try 10 ticks
     * later, so attempt 3 is the last: at most four sends before the warning.
     */
    private static void sendHandshakeWithRetry(int attempt) {
        try {
            PacketDistributor.sendToServer(new ClientHandshakePayload(ZenneRenCore.PROTOCOL_VERSION));
            ZenneRenCore.LOGGER.info("[ZenneRenCore] Handshake sent (proto {}, attempt {})",
                    ZenneRenCore.PROTOCOL_VERSION,
                    attempt + 1);
        } catch (Exception e) {
            if (attempt < 3) {
                ZenneRenCore.LOGGER.info("[ZenneRenCore] Server not ready for handshake, retrying ({}/3): {}",
                        attempt + 1,
                        e.getMessage());
                ClientTickScheduler.schedule(10,
                        () -> sendHandshakeWithRetry(attempt + 1));
            } else {
                ZenneRenCore.LOGGER.warn("[ZenneRenCore] Handshake failed after 3 attempts - raids may be unavailable: {}",
                        e.getMessage());
            }
        }
    }

    /**
     * Only logs the server's verdict; RaidState is not changed here.
     */
    private static void onAck(HandshakeAckPayload payload, IPayloadContext ctx) {
        if (payload.raidsEnabled()) {
            ZenneRenCore.LOGGER.info("[ZenneRenCore] Server acknowledged raid client! {}", payload.message());
        } else {
            ZenneRenCore.LOGGER.warn("[ZenneRenCore] Server rejected raid client: {}", payload.message());
        }
    }

    /**
     * Queues the handling through the payload context instead of running it inline, and starts the
     * retry chain at attempt 0.
     */
    private static void onSideConfig(RaidSideConfigPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            handleSideConfigWithRetry(payload, 0);
        });
    }

    /**
     * Waits until Cobblemon's client battle exists and carries the payload's battle id, checking
     * every RETRY_DELAY ticks. With 20 retries after the first check, that is 21 checks over
     * roughly 20 seconds. Once the battle matches, it moves actors between the two sides. Every
     * retry captures the same payload and so compares against the same battle id.
     */
    private static void handleSideConfigWithRetry(RaidSideConfigPayload payload, int attempt) {
        final int MAX_RETRIES = 20; // maximum number of retry attempts
        final int RETRY_DELAY = 20; // 20 ticks = 1 second

        // A retry continues only while RaidState still points at this battle. Example: state holds
        // battle A when a config for B arrives; attempt 0 leaves the id at A, and if no matching
        // battle is found yet, attempt 1 sees A and aborts.
        if (attempt > 0 && !Objects.equals(RaidState.currentRaidBattleId, payload.battleId())) {
            ZenneRenCore.LOGGER.info("[ZenneRenCore] Stale retry for battle {} (current {}), aborting",
                    payload.battleId(),
                    RaidState.currentRaidBattleId);
            return;
        }

        if (attempt == 0) {
            ZenneRenCore.LOGGER.info("[ZenneRenCore] Raid side config for {}: allies={}, enemies={}",
                    payload.battleId(),
                    payload.allyShowdownIds(),
                    payload.enemyShowdownIds());

            // Only set the raid battle flags if not already set (avoid double-init)
            if (!RaidState.isInRaidBattle) {
                RaidState.isInRaidBattle = true;
                RaidState.currentRaidBattleId = payload.battleId();
            }
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) {
            if (attempt < MAX_RETRIES) {
                // Logs only on attempts 0, 5, 10 and 15, to keep the log short across 20 retries.
                if (attempt % 5 == 0) {
                    ZenneRenCore.LOGGER.info("[ZenneRenCore] No active battle yet, retrying ({}/{})",
                            attempt + 1,
                            MAX_RETRIES);
                }
                ClientTickScheduler.schedule(RETRY_DELAY,
                        () -> handleSideConfigWithRetry(payload, attempt + 1));
            } else {
                ZenneRenCore.LOGGER.warn("[ZenneRenCore] No active battle after {} attempts - giving up",
                        MAX_RETRIES);
                // Clears state only if it still belongs to this payload's battle, so state set for
                // a different battle is left intact.
                if (Objects.equals(RaidState.currentRaidBattleId, payload.battleId())) {
                    RaidState.clearRaidState();
                }
            }
            return;
        }

        // A battle exists but has another id; it gets the same retry, logging and give-up rules as
        // the null case above.
        if (!Objects.equals(battle.getBattleId(), payload.battleId())) {
            if (attempt < MAX_RETRIES) {
                if (attempt % 5 == 0) {
                    ZenneRenCore.LOGGER.info("[ZenneRenCore] Battle ID mismatch (want {}, got {}), retrying ({}/{})",
                            payload.battleId(),
                            battle.getBattleId(),
                            attempt + 1,
                            MAX_RETRIES);
                }
                ClientTickScheduler.schedule(RETRY_DELAY,
                        () -> handleSideConfigWithRetry(payload, attempt + 1));
            } else {
                ZenneRenCore.LOGGER.warn("[ZenneRenCore] Battle ID still mismatched after {} attempts",
                        MAX_RETRIES);
                if (Objects.equals(RaidState.currentRaidBattleId, payload.battleId())) {
                    RaidState.clearRaidState();
                }
            }
            return;
        }

        // Battle found and matches - reorganize sides
        List<ClientBattleActor> allActors = new ArrayList<>();
        // Both sides are copied into one list first, so clearing the side lists below cannot lose
        // any actor.
        allActors.addAll(battle.getSide1().getActors());
        allActors.addAll(battle.getSide2().getActors());

        List<ClientBattleActor> allyActors = new ArrayList<>();
        List<ClientBattleActor> enemyActors = new ArrayList<>();
        for (ClientBattleActor actor : allActors) {
            String showdownId = actor.getShowdownId();
            // Any actor not in the ally list goes to the enemy side; the enemy list only decides
            // whether a warning is logged. Example: allies [p1], enemies [p2], actors p1, p2, p3
            // gives allies p1 and enemies p2 and p3, with a warning for p3.
            if (payload.allyShowdownIds().contains(showdownId)) {
                allyActors.add(actor);
            } else {
                enemyActors.add(actor);
                if (!payload.enemyShowdownIds().contains(showdownId)) {
                    ZenneRenCore.LOGGER.warn("[ZenneRenCore] {} -> ENEMY (default, unknown)", showdownId);
                }
            }
        }

        // Rewrites Cobblemon's side lists in place: side 1 becomes the allies and side 2 the
        // enemies, and each group keeps its actors' original order.
        battle.getSide1().getActors().clear();
        battle.getSide2().getActors().clear();

        battle.getSide1().getActors().addAll(allyActors);
        battle.getSide2().getActors().addAll(enemyActors);

        // Each actor's side reference is updated too, so it agrees with the list that now holds
        // it.
        for (ClientBattleActor actor : allyActors) {
            actor.setSide(battle.getSide1());
        }
        for (ClientBattleActor actor : enemyActors) {
            actor.setSide(battle.getSide2());
        }

        // Ensure flags are set (they might already be set at attempt 0, but set again for safety)
        RaidState.isInRaidBattle = true;
        RaidState.currentRaidBattleId = payload.battleId();
        // confirmed is set only here, after the regrouping has finished.
        RaidState.confirmed = true;

        ZenneRenCore.LOGGER.info("[ZenneRenCore] Reorganized raid sides: {} allies, {} enemies - targeting override active",
                allyActors.size(),
                enemyActors.size());
    }
}
