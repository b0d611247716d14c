// Stand-in for Cobblemon's InBattleMove: a move as the battle offers it.
package com.cobblemon.mod.common.battles;

public class InBattleMove {
    private final MoveTarget target;

    public InBattleMove(MoveTarget target) {
        this.target = target;
    }

    public MoveTarget getTarget() {
        return target;
    }
}
