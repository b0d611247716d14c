/*
 * Adjusts the target list of a move tile on the battle move selection screen during a raid. After
 * the original method returns, if it produced no targets for a status move whose target kind is
 * normal or any, the list is replaced with the source Pokemon's adjacent Pokemon, which during a
 * raid is every other active Pokemon through the adjacency mixin. Any throwable is swallowed,
 * leaving the original result in place.
 */
package com.zenneren.core.mixin;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleMoveSelection;
import com.zenneren.core.RaidState;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.cobblemon.mod.common.client.gui.battle.subscreen.BattleMoveSelection$MoveTile",
       remap = false)
public abstract class RaidStatusTargetMixin {

    @Shadow
    public abstract MoveTemplate getMoveTemplate();

    @Shadow
    public abstract BattleMoveSelection getMoveSelection();

    @Shadow
    public abstract InBattleMove getMove();

    @Inject(method = "getTargetList", at = @At("RETURN"), cancellable = true, remap = false)
    private void vanhavencore$raidStatusAllyTargets(
            CallbackInfoReturnable<List<Targetable>> cir) {
        try {

            if (!RaidState.isInRaidBattle) return;

            // Only step in when the original target list came back empty
            List<Targetable> orig = cir.getReturnValue();
            // Null and empty both count as no targets; any non-empty result is kept as is.
            if (orig != null && !orig.isEmpty()) return;


            MoveTarget tgt = this.getMove().getTarget();
            // Any other target kind keeps its original list.
            if (tgt != MoveTarget.normal && tgt != MoveTarget.any) return;


            MoveTemplate tmpl = this.getMoveTemplate();
            // A missing template or damage category leaves the list unchanged.
            if (tmpl == null || tmpl.getDamageCategory() == null) return;
            String cat = tmpl.getDamageCategory().getName();
            // The category name is compared ignoring case, so only status moves pass.
            if (cat == null || !cat.equalsIgnoreCase("status")) return;


            ActiveClientBattlePokemon source = this.getMoveSelection().getRequest().getActivePokemon();
            if (source == null) return;


            // Copied into a new list so the returned list is separate from the one getAdjacent
            // produced.
            List<Targetable> all = new ArrayList<>(source.getAdjacent());
            // An empty adjacency list is not set, so the original empty result stays.
            if (!all.isEmpty()) {
                cir.setReturnValue(all);
            }

        } catch (Throwable ignored) {
        }
    }
}
