/*
 * Spawns particles on the server near the approximate wing tips of elytra-gliding players whose
 * equipped accessories name a cosmetic definition with particle settings. After each server tick
 * it visits every player in every level and reads each equipped stack's "cosmetic" custom-data
 * string as a resource id. It then looks up the definition and throttles emission by the player's
 * tick count. Positions come from the player's yaw and fixed offsets, not from any model bone.
 */
package com.garronix.piscosmetics.network;

import com.garronix.piscosmetics.api.CosmeticDefinition;
import com.garronix.piscosmetics.data.CosmeticDataLoader;

import io.wispforest.accessories.api.AccessoriesCapability;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME, modid = "piscosmetics")
public final class CosmeticServerParticles {

    private CosmeticServerParticles() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                // Only players currently fall-flying emit, so other players cost nothing beyond
                // this check.
                if (!player.isFallFlying()) continue;
                tickPlayer(level, player);
            }
        }
    }

    private static void tickPlayer(ServerLevel level, ServerPlayer player) {
        AccessoriesCapability cap = AccessoriesCapability.get(player);
        if (cap == null) return;
        cap.getAllEquipped().forEach(entry -> {
            if (entry.stack().isEmpty()) return;
            // A stack without custom data falls back to an empty tag, and a missing key reads as
            // an empty string, which the next check skips.
            String cosmeticId = entry.stack()
                    .getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                    .copyTag().getString("cosmetic");
            if (cosmeticId.isEmpty()) return;

            ResourceLocation id = ResourceLocation.tryParse(cosmeticId);
            if (id == null) return;

            CosmeticDefinition def = CosmeticDataLoader.getDefinition(id);
            if (def == null) return;

            def.particles().ifPresent(p -> {
                if (p.anchorBones().isEmpty()) return;
                // Clamping to at least 1 keeps the modulo from dividing by zero; a rate of 4 emits
                // on ticks 0, 4, 8 and so on.
                int rate = Math.max(1, p.rate());
                if (player.tickCount % rate != 0) return;

                ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(p.particleId());
                // Particle types that need extra options are skipped, since only simple types can
                // be sent without parameters.
                if (!(type instanceof SimpleParticleType simple)) return;

                for (String boneName : p.anchorBones().get()) {
                    Vec3 pos = anchorPosition(player, boneName);
                    double jx = (player.getRandom().nextDouble() - 0.5) * p.spread();
                    // Vertical jitter is 30% of the horizontal jitter: a spread of 1.0 gives ±0.5
                    // sideways but only ±0.15 up or down.
                    double jy = (player.getRandom().nextDouble() - 0.5) * p.spread() * 0.3;
                    double jz = (player.getRandom().nextDouble() - 0.5) * p.spread();
                    level.sendParticles(simple, pos.x + jx, pos.y + jy, pos.z + jz, 1, 0.0, 0.02, 0.0, 0.0);
                }
            });
        });
    }

    /**
     * Offsets are in blocks, measured from the player's feet position.
     */
    private static final double WING_SPAN    = 1.7;
    private static final double WING_BEHIND  = 0.2;
    private static final double WING_HEIGHT  = 0.6;

    // Approximate wing-tip position to the player's left or right, slightly behind and above the feet
    private static Vec3 anchorPosition(Player player, String boneName) {
        // Any bone name lacking "left" is placed on the right side.
        boolean isLeft = boneName.toLowerCase().contains("left");
        double rad = Math.toRadians(player.getYRot());
        double lookX  = -Math.sin(rad);
        double lookZ  =  Math.cos(rad);
        // At yaw 0 the look vector is +Z and right is -X, so a right bone lands at x−1.7, z−0.2.
        double rightX = -Math.cos(rad);
        double rightZ = -Math.sin(rad);
        double side = isLeft ? -1.0 : 1.0;
        double x = player.getX() + rightX * WING_SPAN * side - lookX * WING_BEHIND;
        double y = player.getY() + WING_HEIGHT;
        double z = player.getZ() + rightZ * WING_SPAN * side - lookZ * WING_BEHIND;
        return new Vec3(x, y, z);
    }
}
