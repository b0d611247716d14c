package com.garronix.piscosmetics.api;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * A cosmetic as a data pack defines it.
 */
public record CosmeticDefinition(Optional<Particles> particles) {

    public record Particles(ResourceLocation particleId, Optional<List<String>> anchorBones, int rate, double spread) {
    }
}
