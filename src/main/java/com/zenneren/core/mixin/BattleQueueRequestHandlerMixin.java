/*
 * Takes over the client's handling of a battle move request packet. It finds the local player's
 * actor on either side of the current battle, builds the action requests from the packet, then
 * either applies them at once or, during a raid, schedules them with the move-selection delay. The
 * original handler is cancelled on every return path, so when no battle, player or actor is found
 * the request is simply dropped.
 */
package com.zenneren.core.mixin;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.net.battle.BattleQueueRequestHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleQueueRequestPacket;
import com.zenneren.core.ClientTickScheduler;
import com.zenneren.core.RaidState;
import com.zenneren.core.ZenneRenCore;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BattleQueueRequestHandler.class, remap = false)
public abstract class BattleQueueRequestHandlerMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private void vanhavencore$handleQueueRequest(BattleQueueRequestPacket packet, Minecraft client, CallbackInfo ci) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) {
            ci.cancel();
            return;
        }


        // With no local player there is no uuid to match against the actors.
        UUID playerUuid = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getUUID() : null;
        if (playerUuid == null) {
            ci.cancel();
            return;
        }

        // Look the local player up on both sides
        ClientBattleActor actor = findActorByUuid(battle.getSide1().getActors(), playerUuid);
        if (actor == null) {
            actor = findActorByUuid(battle.getSide2().getActors(), playerUuid);
        }

        if (actor == null) {
            // Only the first eight characters of the uuid are logged.
            ZenneRenCore.LOGGER.warn("[ZenneRenCore] Could not find actor for player {} in either side",
                    playerUuid.toString().substring(0, 8));
            ci.cancel();
            return;
        }


        // Composed now, at packet arrival, so the delayed task reuses these requests rather than
        // reading the packet later.
        List<SingleActionRequest> requests = SingleActionRequest.Companion.composeFrom(actor, packet.getRequest());


        if (RaidState.isInRaidBattle) {

            // Delay the move selection and only apply it if the same raid is still running
            UUID expectedRaidBattleId = RaidState.currentRaidBattleId;

            // The raid id captured above is compared when the task fires, so requests from one
            // raid are not applied once a different raid id is stored.
            ClientTickScheduler.scheduleWithMoveDelay(() -> {
                ClientBattle currentBattle = CobblemonClient.INSTANCE.getBattle();
                if (currentBattle != null && Objects.equals(RaidState.currentRaidBattleId, expectedRaidBattleId)) {
                    // Applied to the battle current when the task fires, not to the one captured
                    // at arrival.
                    currentBattle.setPendingActionRequests(requests);
                } else {
                    ZenneRenCore.LOGGER.warn("[ZenneRenCore] Battle ended/changed before delayed move request could be set");
                }
            });
        } else {

            battle.setPendingActionRequests(requests);
        }

        // Cancelling on both branches stops the original handler from also setting the requests
        // immediately.
        ci.cancel();
    }

    /**
     * Linear search; returns the first actor with a matching uuid, or null when none matches.
     */
    private ClientBattleActor findActorByUuid(List<ClientBattleActor> actors, UUID uuid) {
        for (ClientBattleActor actor : actors) {
            if (actor.getUuid().equals(uuid)) {
                return actor;
            }
        }
        return null;
    }
}
