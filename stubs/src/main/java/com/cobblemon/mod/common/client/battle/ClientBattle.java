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

    /** "p2b": actor p2, second active slot; odd-numbered actors are looked for on side 1, even ones on side 2. */
    public Pair<ClientBattleActor, ActiveClientBattlePokemon> getPokemonFromPNX(String pnx) {
        ClientBattleSide side = (pnx.charAt(1) - '0') % 2 == 1 ? side1 : side2;
        for (ClientBattleActor actor : side.getActors()) {
            if (actor.getShowdownId().equals(pnx.substring(0, 2))) {
                return new Pair<>(actor, actor.getActivePokemon().get(pnx.charAt(2) - 'a'));
            }
        }
        throw new IllegalArgumentException("No actor for " + pnx);
    }
}
