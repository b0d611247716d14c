/*
 * Client-only entry point that wires raid support into the event buses: networking is registered
 * on the mod bus, and tick, login and logout listeners on the game bus. Each client tick first
 * drives the scheduler, then checks that a confirmed raid battle is still the battle the client
 * holds, clearing raid state if not. Logging in clears state before sending the handshake and
 * logging out clears it too, so raid flags and delayed tasks do not carry over between
 * connections.
 */
package com.zenneren.core;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.mojang.logging.LogUtils;
import com.zenneren.core.net.RaidNetworking;

import java.util.Objects;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(value = ZenneRenCore.MOD_ID, dist = Dist.CLIENT)
public final class ZenneRenCore {

    public static final String MOD_ID = "vanhavencore";

    public static final int PROTOCOL_VERSION = 3;

    public static final String CHANNEL_VERSION = "1.0";

    public static final Logger LOGGER = LogUtils.getLogger();

    public ZenneRenCore(IEventBus modBus) {
        LOGGER.info("[ZenneRenCore] Loading raid client support (protocol v{})", PROTOCOL_VERSION);

        modBus.addListener(RaidNetworking::register);

        NeoForge.EVENT_BUS.addListener(this::onClientTick);

        NeoForge.EVENT_BUS.addListener(this::onLoggingIn);

        NeoForge.EVENT_BUS.addListener(this::onLoggingOut);
    }

    private void onClientTick(ClientTickEvent.Post event) {

        // The scheduler runs before the validity check, so tasks due this tick are handed off
        // before a clear could cancel them.
        ClientTickScheduler.onClientTick();

        if (RaidState.isInRaidBattle && RaidState.confirmed) {
            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            // Objects.equals copes with a null raid id; any battle whose id differs from the
            // stored raid id counts as a replacement.
            if (battle == null || !Objects.equals(battle.getBattleId(), RaidState.currentRaidBattleId)) {
                // The raid battle is gone or replaced; reset local state
                RaidState.clearRaidState();
            }
        }
    }

    private void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        LOGGER.info("[ZenneRenCore] Connected to server, sending handshake");

        // State is reset before the handshake so nothing from an earlier connection is active when
        // the server replies.
        RaidState.clearRaidState();
        RaidNetworking.sendHandshake();
    }

    private void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {

        RaidState.clearRaidState();
    }
}
