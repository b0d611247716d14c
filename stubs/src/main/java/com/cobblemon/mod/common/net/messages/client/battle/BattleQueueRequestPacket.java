// Stand-in for Cobblemon's BattleQueueRequestPacket: a request for the next choices, sent by the server.
package com.cobblemon.mod.common.net.messages.client.battle;

import com.cobblemon.mod.common.battles.ShowdownActionRequest;

public class BattleQueueRequestPacket {
    private final ShowdownActionRequest request;

    public BattleQueueRequestPacket(ShowdownActionRequest request) {
        this.request = request;
    }

    public ShowdownActionRequest getRequest() {
        return request;
    }
}
