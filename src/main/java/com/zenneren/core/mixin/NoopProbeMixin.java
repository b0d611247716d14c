/*
 * Logs one line at the start of each title screen initialization as a visible sign in the log that
 * this mod's mixins are applying; it changes no behavior.
 */
package com.zenneren.core.mixin;

import com.zenneren.core.ZenneRenCore;

import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TitleScreen.class, remap = false)
public class NoopProbeMixin {

    @Inject(method = "init", at = @At("HEAD"))
    private void vanhavencore$probe(CallbackInfo ci) {
        ZenneRenCore.LOGGER.info("[ZenneRenCore] Mixin probe active — title screen init (mixins are applying)");
    }
}
