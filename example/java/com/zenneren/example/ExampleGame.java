/*
 * Runs both mods through one scripted session in a single process and prints what each step
 * produces. It builds the raid client and registers its payloads, registers the cosmetic handlers,
 * and loads cosmetics from the data-pack folder given as the first argument. It then logs in over
 * a connection that answers the handshake, plays a four-actor raid battle through a side config
 * and a queued action request, and ends the battle. Last, it ticks a server with one gliding
 * player who wears wings as an accessory and prints the particles sent. The steps share static
 * client, battle and raid state, so their order matters.
 */
package com.zenneren.example;

import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleType;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.net.battle.BattleQueueRequestHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleQueueRequestPacket;
import com.garronix.piscosmetics.data.CosmeticDataLoader;
import com.garronix.piscosmetics.item.CosmeticArmorItem;
import com.garronix.piscosmetics.network.CosmeticServerParticles;
import com.zenneren.core.RaidState;
import com.zenneren.core.ZenneRenCore;
import com.zenneren.core.net.ClientHandshakePayload;
import com.zenneren.core.net.HandshakeAckPayload;
import com.zenneren.core.net.RaidSideConfigPayload;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Plays the game's part for both mods and prints what each step gives; its argument is a data-pack folder.
 */
public final class ExampleGame {

    public static void main(String[] args) {
        // The loader: the client mod on its mod bus, the @EventBusSubscriber classes on the game bus
        IEventBus modBus = BusBuilder.builder().build();
        // Constructing the client mod hooks it to modBus. Posting the payload registration event
        // right after lets it register its payloads before any packet is sent or received below.
        new ZenneRenCore(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        // Both cosmetic classes go on the game bus: the loader so it can add itself to the reload
        // event below, and the particle handler so it reacts to the server tick at the end.
        NeoForge.EVENT_BUS.register(CosmeticServerParticles.class);
        NeoForge.EVENT_BUS.register(CosmeticDataLoader.class);

        // Initialising the title screen makes the client log its mixin probe line.
        new TitleScreen().init();

        // The pack folder comes from args[0], so running with no argument throws before anything
        // is loaded.
        ResourceManager pack = new ResourceManager(Path.of(args[0]));
        // Each listener gathered by the reload event, including a fresh cosmetic loader, reads the
        // pack once here.
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(listener -> listener.reload(pack));

        // Log in to a server that answers the handshake
        Minecraft client = Minecraft.getInstance();
        // A local player is needed before the battle is built: actor p1 takes this UUID, and the
        // queue request below is applied only for the actor owned by the local player.
        client.player = new Player(UUID.randomUUID());
        // The lambda plays the server. It decodes the handshake bytes and replies with an
        // acknowledgement that accepts only when the protocol versions match, and the client logs
        // that reply as accepted or rejected.
        PacketDistributor.connect((channel, bytes) -> {
            ClientHandshakePayload handshake = ClientHandshakePayload.CODEC.decode(bytes);
            print("server got " + channel + " with protocol " + handshake.protocolVersion());
            PacketDistributor.receiveFromServer(new HandshakeAckPayload(
                    handshake.protocolVersion() == ZenneRenCore.PROTOCOL_VERSION, "raids enabled"));
        });
        // Logging in clears any raid and schedules the handshake 30 ticks later, so it goes out
        // during the tick loop below.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());

        // A raid battle as the battle server first sets it up; the server then names p2 the boss
        ClientBattle battle = new ClientBattle(UUID.randomUUID(), new BattleFormat(new BattleType(2)));
        // Odd i go to side 1 and even i to side 2, so p1 and p3 start on side 1 and p2 and p4 on
        // side 2.
        for (int i = 1; i <= 4; i++) {
            new ActiveClientBattlePokemon(new ClientBattleActor(i % 2 == 1 ? battle.getSide1() : battle.getSide2(),
                    "p" + i, i == 1 ? client.player.getUUID() : UUID.randomUUID()), new ClientBattlePokemon("mon p" + i, 30));
        }
        // The battle is set before the side config arrives, so the config finds its battle at once
        // and the raid is confirmed without waiting for a retry.
        CobblemonClient.INSTANCE.setBattle(battle);
        // p4 is listed as an ally, so it moves to side 1 and the print shows [[p1, p3, p4], [p2]]
        // with in raid true.
        PacketDistributor.receiveFromServer(new RaidSideConfigPayload(battle.getBattleId(),
                List.of("p1", "p3", "p4"), List.of("p2")));
        print("sides after: " + sides(battle) + ", in raid " + RaidState.isInRaidBattle);

        // Inside a raid this request is held back for 60 ticks, so the loop ticks until it appears
        // and prints after 60 ticks for mon p1. The 200-tick cap ends the loop even if no request
        // ever arrives.
        BattleQueueRequestHandler.INSTANCE.handle(new BattleQueueRequestPacket(new ShowdownActionRequest()), client);
        int ticks = 0;
        while (battle.getPendingActionRequests().isEmpty() && ticks < 200) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            ticks++;
        }
        for (SingleActionRequest request : battle.getPendingActionRequests()) {
            print("after " + ticks + " ticks, request for " + request.getActivePokemon().getBattlePokemon().getDisplayName().getString());
        }

        // Clearing the battle and posting one tick ends the confirmed raid, so the next line
        // prints false.
        CobblemonClient.INSTANCE.setBattle(null);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        print("battle ended: in raid " + RaidState.isInRaidBattle);
        // Logging out also cancels any tasks still scheduled on the client before the connection
        // is dropped.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        PacketDistributor.disconnect();

        // The server: one player gliding with the sample pack's wings as an accessory
        ServerLevel level = new ServerLevel();
        ServerPlayer glider = new ServerPlayer(UUID.randomUUID());
        // The particle handler only sends particles for players who are fall flying.
        glider.fallFlying = true;
        glider.y = 100;
        level.players().add(glider);
        CompoundTag tag = new CompoundTag();
        // The stack's custom data holds the cosmetic id, and the handler looks that id up among
        // the loaded definitions.
        tag.putString("cosmetic", "piscosmetics:angel_wings");
        ItemStack wings = new ItemStack(new CosmeticArmorItem(new Item.Properties(), EquipmentSlot.CHEST), 1);
        wings.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // The wings are equipped as an accessory rather than put in the chest slot.
        AccessoriesCapability.equip(glider, wings);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(new MinecraftServer(List.of(level))));
        // One line is printed per particle the level recorded. Nothing is printed when the pack
        // lacks a working piscosmetics:angel_wings with anchor bones and a simple particle.
        level.sent.forEach(p -> print(String.format("particle sent at (%.2f, %.2f, %.2f)", p.x(), p.y(), p.z())));
    }

    /**
     * For the raid above this gives [[p1, p3, p4], [p2]]: the showdown ids of each side, side 1
     * first.
     */
    private static String sides(ClientBattle battle) {
        return List.of(battle.getSide1(), battle.getSide2()).stream()
                .map(side -> side.getActors().stream().map(ClientBattleActor::getShowdownId).toList()).toList().toString();
    }

    private static void print(String line) {
        System.out.println("[ExampleGame] " + line);
    }
}
