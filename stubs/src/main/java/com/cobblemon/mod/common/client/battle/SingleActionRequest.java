// Stand-in for Cobblemon's single action request: one active Pokemon's choice to make for a server request.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.ShowdownActionRequest;

import java.util.ArrayList;
import java.util.List;

public class SingleActionRequest {
    public static final Companion Companion = new Companion();

    private final ActiveClientBattlePokemon activePokemon;

    public SingleActionRequest(ActiveClientBattlePokemon activePokemon) {
        this.activePokemon = activePokemon;
    }

    public ActiveClientBattlePokemon getActivePokemon() {
        return activePokemon;
    }

    public static final class Companion {
        /** One request for each of the actor's active Pokemon; what the server asks is not rebuilt. */
        public List<SingleActionRequest> composeFrom(ClientBattleActor actor, ShowdownActionRequest request) {
            List<SingleActionRequest> requests = new ArrayList<>();
            for (ActiveClientBattlePokemon pokemon : actor.getActivePokemon()) {
                requests.add(new SingleActionRequest(pokemon));
            }
            return requests;
        }
    }
}
