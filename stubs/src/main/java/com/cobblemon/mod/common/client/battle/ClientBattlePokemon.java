// Stand-in for Cobblemon's client battle Pokemon: its name and hit points.
package com.cobblemon.mod.common.client.battle;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class ClientBattlePokemon {
    private final String name;
    private final float hpValue;

    public ClientBattlePokemon(String name, float hpValue) {
        this.name = name;
        this.hpValue = hpValue;
    }

    public float getHpValue() {
        return hpValue;
    }

    public MutableComponent getDisplayName() {
        return Component.literal(name);
    }
}
