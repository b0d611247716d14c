// Stand-in for Cobblemon's client battle: its id, format, two sides and the action requests waiting for a choice.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.BattleFormat;

import java.util.List;
import java.util.UUID;

import kotlin.Pair;

public class ClientBattle {
    private final UUID battleId;
    private final BattleFormat battleFormat;
    private final ClientBattleSide side1;
    private final ClientBattleSide side2;
    private List<SingleActionRequest> pendingActionRequests = List.of();

    public ClientBattle(UUID battleId, BattleFormat battleFormat) {
        this.battleId = battleId;
        this.battleFormat = battleFormat;
        this.side1 = new ClientBattleSide(this);
        this.side2 = new ClientBattleSide(this);
    }

    public UUID getBattleId() {
        return battleId;
    }

    public BattleFormat getBattleFormat() {
        return battleFormat;
    }

    public ClientBattleSide getSide1() {
        return side1;
    }

    public ClientBattleSide getSide2() {
        return side2;
    }

    public List<SingleActionRequest> getPendingActionRequests() {
        return pendingActionRequests;
    }

    public void setPendingActionRequests(List<SingleActionRequest> requests) {
        this.pendingActionRequests = requests;
    }

    /** Cobblemon's own lookup is not rebuilt; the raid mod's mixin answers it in raids. */
    public Pair<ClientBattleActor, ActiveClientBattlePokemon> getPokemonFromPNX(String pnx) {
        throw new UnsupportedOperationException("Cobblemon's own PNX lookup is not part of the stand-in: " + pnx);
    }
}
