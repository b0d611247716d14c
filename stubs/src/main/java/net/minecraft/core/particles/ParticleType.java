// Stand-in for Minecraft's ParticleType: a particle kind that needs options to be sent.
package net.minecraft.core.particles;

public class ParticleType<T> {
}
