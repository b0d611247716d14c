// Stand-in for Cobblemon's BattleQueueRequestHandler, whose own handling the raid mod's mixin replaces.
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.net.messages.client.battle.BattleQueueRequestPacket;

import net.minecraft.client.Minecraft;

public class BattleQueueRequestHandler {
    public static final BattleQueueRequestHandler INSTANCE = new BattleQueueRequestHandler();

    public void handle(BattleQueueRequestPacket packet, Minecraft client) {
    }
}
