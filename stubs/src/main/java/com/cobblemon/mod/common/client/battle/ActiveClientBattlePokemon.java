// Stand-in for Cobblemon's active client battle Pokemon: one actor's Pokemon in one position of its side.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.Targetable;

import java.util.ArrayList;
import java.util.List;

public class ActiveClientBattlePokemon implements Targetable {
    private final ClientBattleActor actor;
    private final ClientBattlePokemon battlePokemon;

    /** Takes the actor's next active slot. */
    public ActiveClientBattlePokemon(ClientBattleActor actor, ClientBattlePokemon battlePokemon) {
        this.actor = actor;
        this.battlePokemon = battlePokemon;
        actor.getActivePokemon().add(this);
    }

    public ClientBattlePokemon getBattlePokemon() {
        return battlePokemon;
    }

    @Override
    public Iterable<Targetable> getAllActivePokemon() {
        ClientBattle battle = actor.getSide().getBattle();
        List<Targetable> all = new ArrayList<>(sidePokemon(battle.getSide1()));
        all.addAll(sidePokemon(battle.getSide2()));
        return all;
    }

    @Override
    public BattleFormat getFormat() {
        return actor.getSide().getBattle().getBattleFormat();
    }

    /** 1-based position on its side, counted from the other end when opposite. */
    @Override
    public int getDigit(boolean opposite) {
        List<ActiveClientBattlePokemon> side = sidePokemon(actor.getSide());
        int position = side.indexOf(this) + 1;
        return opposite ? side.size() - position + 1 : position;
    }

    @Override
    public boolean isAllied(Targetable other) {
        return other instanceof ActiveClientBattlePokemon pokemon && pokemon.actor.getSide() == actor.getSide();
    }

    /** Cobblemon's own rule is not rebuilt, as the raid mod's mixin replaces it. */
    @Override
    public List<Targetable> getAdjacent() {
        return List.of();
    }

    private static List<ActiveClientBattlePokemon> sidePokemon(ClientBattleSide side) {
        List<ActiveClientBattlePokemon> pokemon = new ArrayList<>();
        for (ClientBattleActor sideActor : side.getActors()) {
            pokemon.addAll(sideActor.getActivePokemon());
        }
        return pokemon;
    }
}
