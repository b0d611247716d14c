// Stand-in for Cobblemon's client battle actor: a player or NPC on a side, with its active Pokemon.
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ClientBattleActor {
    private final String showdownId;
    private final UUID uuid;
    private final List<ActiveClientBattlePokemon> activePokemon = new ArrayList<>();
    private ClientBattleSide side;

    /** Joins the side it is created on. */
    public ClientBattleActor(ClientBattleSide side, String showdownId, UUID uuid) {
        this.showdownId = showdownId;
        this.uuid = uuid;
        this.side = side;
        side.getActors().add(this);
    }

    public String getShowdownId() {
        return showdownId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public ClientBattleSide getSide() {
        return side;
    }

    public void setSide(ClientBattleSide side) {
        this.side = side;
    }

    public List<ActiveClientBattlePokemon> getActivePokemon() {
        return activePokemon;
    }
}
