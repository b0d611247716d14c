/*
 * Replaces the adjacency calculation for an active battle Pokemon on the client. During a raid
 * every other active Pokemon is returned. Otherwise positions are compared along one shared line,
 * with opposing positions mirrored, and only Pokemon at most one position away count as adjacent.
 */
package com.zenneren.core.mixin;

import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.zenneren.core.RaidState;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = ActiveClientBattlePokemon.class, remap = false)
public abstract class ActiveClientBattlePokemonMixin implements Targetable {

    @Shadow
    public abstract Iterable<Targetable> getAllActivePokemon();

    @Shadow
    public abstract BattleFormat getFormat();

    @Shadow
    public abstract int getDigit(boolean opposite);

    @Shadow
    public abstract boolean isAllied(Targetable pokemon);


    @Override
    @Overwrite
    public List<Targetable> getAdjacent() {

        // In a raid every other active Pokemon counts as adjacent
        if (RaidState.isInRaidBattle) {
            List<Targetable> adjacent = new ArrayList<>();
            for (Targetable pokemon : getAllActivePokemon()) {
                if (pokemon == this) continue;
                adjacent.add(pokemon);
            }
            return adjacent;
        }


        BattleFormat fmt = getFormat();
        // Without a format the side size is unknown, so nothing is adjacent.
        if (fmt == null) return new ArrayList<>();

        int digit = getDigit(true);
        int sideSize = fmt.getBattleType().getPokemonPerSide();

        List<Targetable> result = new ArrayList<>();
        for (Targetable pokemon : getAllActivePokemon()) {
            if (pokemon == this) continue;

            // Mirror opposing positions so both sides share one coordinate line
            int sameSideDigit = isAllied(pokemon)
                    ? pokemon.getDigit(true)
                    : sideSize - pokemon.getDigit(true) + 1;


            // With three per side and this Pokemon at digit 1, an opponent at digit 3 mirrors to 3
            // - 3 + 1 = 1, difference 0, adjacent; an opponent at digit 1 mirrors to 3, difference
            // 2, not adjacent.
            if (Math.abs(sameSideDigit - digit) <= 1) {
                result.add(pokemon);
            }
        }
        return result;
    }
}
