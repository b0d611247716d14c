// Stand-in for Minecraft's SimpleParticleType: a particle kind sent without options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> {
}
