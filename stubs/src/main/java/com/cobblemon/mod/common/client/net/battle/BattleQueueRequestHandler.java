// Stand-in for Cobblemon's BattleQueueRequestHandler: sets the local player's requests on the battle at once.
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.net.messages.client.battle.BattleQueueRequestPacket;

import net.minecraft.client.Minecraft;

public class BattleQueueRequestHandler {
    public static final BattleQueueRequestHandler INSTANCE = new BattleQueueRequestHandler();

    public void handle(BattleQueueRequestPacket packet, Minecraft client) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        for (ClientBattleActor actor : battle.getSide1().getActors()) {
            if (actor.getUuid().equals(client.player.getUUID())) {
                battle.setPendingActionRequests(SingleActionRequest.Companion.composeFrom(actor, packet.getRequest()));
            }
        }
    }
}
