// Stand-in for Cobblemon's Targetable: a Pokemon in battle that moves can target.
package com.cobblemon.mod.common.battles;

import java.util.List;

public interface Targetable {
    Iterable<Targetable> getAllActivePokemon();

    BattleFormat getFormat();

    int getDigit(boolean opposite);

    boolean isAllied(Targetable other);

    List<Targetable> getAdjacent();
}
