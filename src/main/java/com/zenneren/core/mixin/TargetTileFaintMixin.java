/*
 * Draws an extra overlay on a target tile of the battle target selection screen during a raid.
 * After the tile renders, if the target Pokemon's HP value is zero or less, its display name is
 * drawn in grey with a red FAINTED label below, both placed relative to the tile's shadowed
 * coordinates. Errors are logged at debug level and swallowed so tile rendering goes on.
 */
package com.zenneren.core.mixin;

import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.zenneren.core.RaidState;
import com.zenneren.core.ZenneRenCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.cobblemon.mod.common.client.gui.battle.subscreen.BattleTargetSelection$TargetTile",
       remap = false)
public abstract class TargetTileFaintMixin {

    /**
     * Tile origin shadowed from the target class; the overlay positions are offsets from x and y.
     */
    @Shadow @Final private float x;
    @Shadow @Final private float y;
    @Shadow @Final private ActiveClientBattlePokemon target;

    @Inject(method = "render", at = @At("TAIL"))
    private void vanhavencore$renderFaintedIndicator(
            GuiGraphics context, int mouseX, int mouseY, float delta, CallbackInfo ci) {

        if (!RaidState.isInRaidBattle) return;


        try {

            ClientBattlePokemon battlePokemon = target.getBattlePokemon();


            // Without battle data there is no HP to check, so no overlay is drawn.
            if (battlePokemon == null) return;

            // Only fainted Pokemon get the overlay
            if (battlePokemon.getHpValue() > 0) return;


            MutableComponent displayName = battlePokemon.getDisplayName();
            Font font = Minecraft.getInstance().font;
            // For a tile at x 100, y 40 the name lands at 105, 50 and the label at 105, 60; colors
            // are ARGB with full alpha and text is drawn with a shadow.
            context.drawString(font, displayName, (int)(x + 5), (int)(y + 10), 0xFF888888, true);


            Component faintedText = Component.literal("FAINTED");
            context.drawString(font, faintedText, (int)(x + 5), (int)(y + 20), 0xFFFF4444, true);

        } catch (Exception e) {

            ZenneRenCore.LOGGER.debug("[ZenneRenCore] Faint indicator render error: {}", e.getMessage());
        }
    }
}
