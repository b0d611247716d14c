/*
 * Checks cosmetic loading and the server-tick particle handler against a data pack written to a
 * temporary folder. Once per class, loadPack writes seven cosmetic files, registers both handlers
 * on the game bus and runs the reload. Each test then builds gliding players who wear a cosmetic
 * accessory, ticks a one-player level and reads the particles that level recorded. The tests only
 * read the shared definitions, so they do not depend on each other's order.
 */
package com.garronix.piscosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.garronix.piscosmetics.api.CosmeticDefinition;
import com.garronix.piscosmetics.data.CosmeticDataLoader;
import com.garronix.piscosmetics.item.CosmeticArmorItem;
import com.garronix.piscosmetics.network.CosmeticServerParticles;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CosmeticParticlesTest {

    @TempDir
    static Path pack;

    private static void cosmetic(String name, String json) throws IOException {
        // Files land under data/piscosmetics/cosmetics, so a file named dusty becomes the id
        // piscosmetics:dusty.
        Path file = Files.createDirectories(pack.resolve("data/piscosmetics/cosmetics")).resolve(name + ".json");
        Files.writeString(file, json);
    }

    /**
     * bones is pasted in as it stands, so it must be empty or end with ", ". Spread is always 0,
     * which keeps positions exact; for example, particles("flame", "", 3) gives {"particles":
     * {"particle": "minecraft:flame", "rate": 3, "spread": 0}}.
     */
    private static String particles(String particle, String bones, int rate) {
        return "{\"particles\": {\"particle\": \"minecraft:" + particle + "\", " + bones + "\"rate\": " + rate + ", \"spread\": 0}}";
    }

    @BeforeAll
    static void loadPack() throws IOException {
        // The loader must be registered before the reload event is posted, or it never adds itself
        // as a listener.
        NeoForge.EVENT_BUS.register(CosmeticServerParticles.class);
        NeoForge.EVENT_BUS.register(CosmeticDataLoader.class);
        String tips = "\"anchor_bones\": [\"left_tip\", \"right_tip\"], ";
        cosmetic("wings", particles("end_rod", tips, 1));
        cosmetic("dusty", particles("dust", tips, 1));
        cosmetic("boneless", particles("end_rod", "", 1));
        cosmetic("every_third", particles("flame", tips, 3));
        cosmetic("zero_rate", particles("flame", tips, 0));
        // Lacks the "particle" field, so parsing throws and the loader skips it.
        cosmetic("no_particle", "{\"particles\": {\"rate\": 1, \"spread\": 0}}");
        // Truncated JSON, which ends up with no definition at all.
        cosmetic("broken", "{\"particles\": ");
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()
                .forEach(listener -> listener.reload(new ResourceManager(pack)));
    }

    private static CosmeticDefinition definition(String name) {
        return CosmeticDataLoader.getDefinition(ResourceLocation.fromNamespaceAndPath("piscosmetics", name));
    }

    /**
     * The cosmetic id goes into the stack's custom data, and the item is equipped as an accessory.
     * fallFlying is set to true so the handler counts the player as gliding.
     */
    private static ServerPlayer glider(String cosmetic) {
        ServerPlayer player = new ServerPlayer(UUID.randomUUID());
        player.fallFlying = true;
        CompoundTag tag = new CompoundTag();
        tag.putString("cosmetic", cosmetic);
        ItemStack stack = new ItemStack(new CosmeticArmorItem(new Item.Properties(), EquipmentSlot.CHEST), 1);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        AccessoriesCapability.equip(player, stack);
        return player;
    }

    /**
     * A new level per call means sent holds only the particles from this one tick.
     */
    private static List<ServerLevel.SentParticles> tick(ServerPlayer player) {
        ServerLevel level = new ServerLevel();
        level.players().add(player);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(new MinecraftServer(List.of(level))));
        return level.sent;
    }

    @Test
    void definitionsLoadFromTheDataPackAndBrokenOnesAreSkipped() {
        CosmeticDefinition.Particles wings = definition("wings").particles().orElseThrow();
        assertEquals(new CosmeticDefinition.Particles(ResourceLocation.fromNamespaceAndPath("minecraft", "end_rod"),
                Optional.of(List.of("left_tip", "right_tip")), 1, 0.0), wings);
        // Leaving out anchor_bones gives empty bones, not an empty list.
        assertEquals(Optional.empty(), definition("boneless").particles().orElseThrow().anchorBones());
        // The file without a particle id, the truncated file and an id with no file all look up as
        // null.
        assertNull(definition("no_particle"));
        assertNull(definition("broken"));
        assertNull(definition("unknown"));
    }

    @Test
    void aGlidingPlayerSendsParticlesAtItsWingTips() {
        ServerPlayer player = glider("piscosmetics:wings");
        player.x = 10;
        player.y = 64;
        player.z = -5;
        player.yRot = 90;
        List<ServerLevel.SentParticles> sent = tick(player);
        // Two anchor bones give exactly two particles per tick, one per tip.
        assertEquals(2, sent.size());
        assertSame(BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.fromNamespaceAndPath("minecraft", "end_rod")),
                sent.get(0).type());
        // At yaw 90 the player looks towards -X: the left tip lies towards +Z, the right one towards -Z.
        assertEquals(List.of(10.2, 64.6, -3.3, 10.2, 64.6, -6.7), sent.stream()
                .flatMap(p -> List.of(p.x(), p.y(), p.z()).stream()).map(v -> Math.round(v * 1000) / 1000.0).toList());
    }

    @Test
    void nothingIsSentWithoutGlidingAWorkingCosmeticAnchorBonesOrASimpleParticle() {
        ServerPlayer walking = glider("piscosmetics:wings");
        walking.fallFlying = false;
        // A player who is not fall flying sends nothing, even with working wings.
        assertEquals(List.of(), tick(walking));
        ServerPlayer noAccessories = new ServerPlayer(UUID.randomUUID());
        noAccessories.fallFlying = true;
        assertEquals(List.of(), tick(noAccessories));
        // An empty id, an unparsable id, an unknown id, a cosmetic without anchor bones and one
        // whose particle is not a simple particle each send nothing.
        for (String cosmetic : List.of("", "Not An Id!", "piscosmetics:unknown", "piscosmetics:boneless", "piscosmetics:dusty")) {
            assertEquals(List.of(), tick(glider(cosmetic)), cosmetic);
        }
    }

    @Test
    void theRateCountsThePlayersTicksAndZeroOrLessIsEveryTick() {
        ServerPlayer player = glider("piscosmetics:every_third");
        // With rate 3, tick count 4 sends nothing while 6, a multiple of 3, sends both tips.
        player.tickCount = 4;
        assertEquals(0, tick(player).size());
        player.tickCount = 6;
        assertEquals(2, tick(player).size());
        ServerPlayer zero = glider("piscosmetics:zero_rate");
        // Rate 0 sends on tick 7 as well, so a rate of zero or less emits on every tick.
        zero.tickCount = 7;
        assertEquals(2, tick(zero).size());
    }
}
