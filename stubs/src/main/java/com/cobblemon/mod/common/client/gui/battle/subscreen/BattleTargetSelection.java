// Stand-in for Cobblemon's target selection screen: one tile per Pokemon that can be targeted.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;

import net.minecraft.client.gui.GuiGraphics;

public class BattleTargetSelection {
    public static class TargetTile {
        private final float x;
        private final float y;
        private final ActiveClientBattlePokemon target;

        public TargetTile(float x, float y, ActiveClientBattlePokemon target) {
            this.x = x;
            this.y = y;
            this.target = target;
        }

        /** The tile's own drawing is the renderer's, which is not rebuilt. */
        public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        }
    }
}
