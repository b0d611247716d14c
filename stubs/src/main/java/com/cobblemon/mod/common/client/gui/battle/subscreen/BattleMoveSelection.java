// Stand-in for Cobblemon's move selection screen: the request being answered and one tile per move.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;

import java.util.ArrayList;
import java.util.List;

public class BattleMoveSelection {
    private final SingleActionRequest request;

    public BattleMoveSelection(SingleActionRequest request) {
        this.request = request;
    }

    public SingleActionRequest getRequest() {
        return request;
    }

    public static class MoveTile {
        private final BattleMoveSelection moveSelection;
        private final InBattleMove move;
        private final MoveTemplate moveTemplate;

        public MoveTile(BattleMoveSelection moveSelection, InBattleMove move, MoveTemplate moveTemplate) {
            this.moveSelection = moveSelection;
            this.move = move;
            this.moveTemplate = moveTemplate;
        }

        public BattleMoveSelection getMoveSelection() {
            return moveSelection;
        }

        public InBattleMove getMove() {
            return move;
        }

        public MoveTemplate getMoveTemplate() {
            return moveTemplate;
        }

        /** The foes adjacent to the Pokemon choosing; none for a move on itself. */
        public List<Targetable> getTargetList() {
            ActiveClientBattlePokemon source = moveSelection.getRequest().getActivePokemon();
            List<Targetable> targets = new ArrayList<>();
            if (move.getTarget() == MoveTarget.self) return targets;
            for (Targetable pokemon : source.getAdjacent()) {
                if (!pokemon.isAllied(source)) targets.add(pokemon);
            }
            return targets;
        }
    }
}
