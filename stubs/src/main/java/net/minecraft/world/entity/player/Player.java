// Stand-in for Minecraft's Player: id, position, yaw, age in ticks, random source and gliding.
package net.minecraft.world.entity.player;

import java.util.Random;
import java.util.UUID;

public class Player {
    private final UUID uuid;
    private final Random random = new Random();
    public int tickCount;
    public double x;
    public double y;
    public double z;
    public float yRot;
    public boolean fallFlying;

    /**
     * Concrete and built from a UUID alone, unlike the game's abstract Player.
     */
    public Player(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public Random getRandom() {
        return random;
    }

    public float getYRot() {
        return yRot;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
