// Stand-in for Cobblemon's BattleFormat: singles, doubles or triples.
package com.cobblemon.mod.common.battles;

public class BattleFormat {
    private final BattleType battleType;

    public BattleFormat(BattleType battleType) {
        this.battleType = battleType;
    }

    public BattleType getBattleType() {
        return battleType;
    }
}
