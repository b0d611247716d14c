/*
 * Intercepts the client battle's lookup from a position string to an actor and its active Pokemon,
 * but only during a raid. The first two characters give the actor's showdown id, searched on side
 * one then side two, and the third character picks an active slot. A successful lookup replaces
 * the original return value; in every other case, such as short strings, unknown actors, no active
 * Pokemon or exceptions, the original lookup runs unchanged.
 */
package com.zenneren.core.mixin;

import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.zenneren.core.RaidState;
import com.zenneren.core.ZenneRenCore;

import java.util.List;

import kotlin.Pair;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ClientBattle.class, remap = false)
public abstract class ClientBattleMixin {

    /**
     * Shadowed from the battle so both sides' actors can be searched directly.
     */
    @Shadow @Final private ClientBattleSide side1;
    @Shadow @Final private ClientBattleSide side2;


    @Inject(method = "getPokemonFromPNX", at = @At("HEAD"), cancellable = true)
    private void vanhavencore$fixGetPokemonFromPNX(
            String pnx,
            CallbackInfoReturnable<Pair<ClientBattleActor, ActiveClientBattlePokemon>> cir) {


        if (!RaidState.isInRaidBattle) return;

        try {
            // Strings shorter than three characters have no slot letter and are left to the
            // original lookup.
            if (pnx.length() < 3) return;

            String showdownId = pnx.substring(0, 2); // "p1", "p2", etc.
            char letter = pnx.charAt(2);             // 'a', 'b', etc.


            ClientBattleActor foundActor = findActor(side1.getActors(), showdownId);
            if (foundActor == null) {
                foundActor = findActor(side2.getActors(), showdownId);
            }

            if (foundActor == null) {
                ZenneRenCore.LOGGER.warn("[ZenneRenCore] No actor for pnx {}", pnx);
                return;
            }

            // Pick the active slot by letter, falling back to the first one
            List<ActiveClientBattlePokemon> actorPokemon = foundActor.getActivePokemon();
            ActiveClientBattlePokemon foundPokemon = null;
            // For "p2b" the id is "p2" and the index 1, the second active Pokemon; with only two
            // active Pokemon, "p2c" gives index 2 and falls back to index 0.
            int letterIndex = letter - 'a';

            if (letterIndex >= 0 && letterIndex < actorPokemon.size()) {
                foundPokemon = actorPokemon.get(letterIndex);
            } else if (!actorPokemon.isEmpty()) {
                foundPokemon = actorPokemon.get(0);
            }

            if (foundPokemon == null) return;


            cir.setReturnValue(new Pair<>(foundActor, foundPokemon));

        } catch (Exception e) {
            // Only the message is logged; with no return value set, the original method still
            // runs.
            ZenneRenCore.LOGGER.error("[ZenneRenCore] getPokemonFromPNX fix error: {}", e.getMessage());
        }
    }


    /**
     * Returns the first actor whose showdown id matches exactly, or null.
     */
    private static ClientBattleActor findActor(List<ClientBattleActor> actors, String showdownId) {
        for (ClientBattleActor actor : actors) {
            if (actor.getShowdownId().equals(showdownId)) {
                return actor;
            }
        }
        return null;
    }
}
