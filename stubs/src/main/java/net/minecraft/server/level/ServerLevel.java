// Stand-in for Minecraft's ServerLevel: its players, and the particles it sends (kept, as there are no clients).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleType;

public class ServerLevel {
    public record SentParticles(ParticleType<?> type, double x, double y, double z, int count) {}

    private final List<ServerPlayer> players = new ArrayList<>();
    public final List<SentParticles> sent = new ArrayList<>();

    public List<ServerPlayer> players() {
        return players;
    }

    public void sendParticles(ParticleType<?> type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        sent.add(new SentParticles(type, x, y, z, count));
    }
}
