// Stand-in for Minecraft's built-in registries: a few vanilla particle types by id; get gives null for an unknown id.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;

public final class BuiltInRegistries {
    public static final Map<ResourceLocation, ParticleType<?>> PARTICLE_TYPE = Map.of(
            ResourceLocation.fromNamespaceAndPath("minecraft", "end_rod"), new SimpleParticleType(),
            ResourceLocation.fromNamespaceAndPath("minecraft", "flame"), new SimpleParticleType(),
            ResourceLocation.fromNamespaceAndPath("minecraft", "dust"), new ParticleType<>());

    private BuiltInRegistries() {
    }
}
