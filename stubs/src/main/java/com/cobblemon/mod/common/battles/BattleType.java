// Stand-in for Cobblemon's BattleType: how many Pokemon each side has in play.
package com.cobblemon.mod.common.battles;

public class BattleType {
    private final int pokemonPerSide;

    public BattleType(int pokemonPerSide) {
        this.pokemonPerSide = pokemonPerSide;
    }

    public int getPokemonPerSide() {
        return pokemonPerSide;
    }
}
