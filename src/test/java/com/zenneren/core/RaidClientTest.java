/*
 * Exercises the raid client end to end in one process. The static block builds the client mod and
 * registers its payloads once. Before each test, reset drops the connection, the battle and the
 * raid state and installs a new local player. Helpers build a four-actor battle, deliver a side
 * config as the server would, post client ticks and capture what is logged. Raid state and the
 * tick scheduler are static, so tests that need a clean start partway through call reset
 * themselves.
 */
package com.zenneren.core;

import static net.neoforged.neoforge.network.PacketDistributor.receiveFromServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleType;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleMoveSelection;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleTargetSelection;
import com.cobblemon.mod.common.client.net.battle.BattleQueueRequestHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleQueueRequestPacket;
import com.zenneren.core.net.ClientHandshakePayload;
import com.zenneren.core.net.DisplayNamePayload;
import com.zenneren.core.net.EclipseChannels;
import com.zenneren.core.net.HandshakeAckPayload;
import com.zenneren.core.net.RaidBossNpcPayload;
import com.zenneren.core.net.RaidSideConfigPayload;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RaidClientTest {

    /**
     * Protocol versions the fake server has received. It is an instance field, so each test starts
     * with an empty list.
     */
    private final List<Integer> handshakes = new ArrayList<>();

    static {
        // Runs once when the class loads, so the payloads are registered a single time however
        // many tests run.
        IEventBus modBus = BusBuilder.builder().build();
        new ZenneRenCore(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /** A fresh client: no connection, no battle, no raid, a local player. */
    @BeforeEach
    void reset() {
        // Dropping the connection first keeps a handshake due from an earlier test from reaching
        // this test's recorder.
        PacketDistributor.disconnect();
        CobblemonClient.INSTANCE.setBattle(null);
        RaidState.clearRaidState();
        Minecraft.getInstance().player = new Player(UUID.randomUUID());
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each post runs the client tick handlers once, moving every scheduled task one tick
            // closer.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** What the action logs (slf4j-simple writes to System.err). */
    private static String logged(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // autoflush is on so every log line reaches the buffer before it is read, and the finally
        // block puts System.err back even if the action throws.
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    private void connect() {
        // Any channel counts, and the bytes are always decoded as a handshake, so the list holds
        // one version per handshake sent.
        PacketDistributor.connect((channel, bytes) -> handshakes.add(ClientHandshakePayload.CODEC.decode(bytes).protocolVersion()));
    }

    private static void logIn() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** p1 (the local player) and p3 on side 1, p2 and p4 on side 2, one active Pokemon each. */
    private static ClientBattle battle(UUID id) {
        ClientBattle battle = new ClientBattle(id, new BattleFormat(new BattleType(2)));
        for (int i = 1; i <= 4; i++) {
            mon(i % 2 == 1 ? battle.getSide1() : battle.getSide2(), "p" + i, 10);
        }
        // The local player is switched to p1's UUID, so this battle's action requests belong to
        // p1.
        Minecraft.getInstance().player = new Player(battle.getSide1().getActors().get(0).getUuid());
        CobblemonClient.INSTANCE.setBattle(battle);
        return battle;
    }

    private static ActiveClientBattlePokemon mon(ClientBattleSide side, String id, float hp) {
        // Building the actor with its side, and then the Pokemon with its actor, places them in
        // the battle. An hp of 0 makes the Pokemon count as fainted.
        return new ActiveClientBattlePokemon(new ClientBattleActor(side, id, UUID.randomUUID()), new ClientBattlePokemon("mon " + id, hp));
    }

    /** The server names p1, p3 and p4 allies and p2 the boss. */
    private static void raid(UUID battleId) {
        receiveFromServer(new RaidSideConfigPayload(battleId, List.of("p1", "p3", "p4"), List.of("p2")));
    }

    private static List<String> ids(ClientBattleSide side) {
        return side.getActors().stream().map(ClientBattleActor::getShowdownId).toList();
    }

    private static void handleQueueRequest() {
        BattleQueueRequestHandler.INSTANCE.handle(new BattleQueueRequestPacket(new ShowdownActionRequest()), Minecraft.getInstance());
    }

    @Test
    void startRegistersTheFivePayloadsOptionalAtVersion1() {
        // Exactly five channels are registered, each marked optional with version "1.0".
        assertEquals(Set.of(EclipseChannels.CLIENT_HANDSHAKE, EclipseChannels.HANDSHAKE_ACK, EclipseChannels.RAID_SIDE_CONFIG,
                EclipseChannels.RAID_BOSS_NPC, EclipseChannels.DISPLAY_NAME), PayloadRegistrar.REGISTERED.keySet());
        PayloadRegistrar.REGISTERED.values().forEach(r -> assertTrue(r.optional() && r.version().equals("1.0")));
    }

    @Test
    void loggingInClearsTheRaidAndSendsTheHandshakeRetried10TicksApartFourTimesAtMost() {
        RaidState.isInRaidBattle = true;
        logIn();
        // Logging in clears a raid left over from before.
        assertFalse(RaidState.isInRaidBattle);
        // The handshake is due on tick 30. Connecting after 29 ticks still catches it, and it
        // carries protocol version 3.
        tick(29);
        connect();
        assertEquals(List.of(), handshakes);
        tick(1);
        assertEquals(List.of(3), handshakes);

        handshakes.clear();
        reset();
        logIn();
        // If there is no connection on tick 30, connecting later and ticking 100 more times sends
        // no handshake.
        tick(30);
        connect();
        tick(100);
        assertEquals(List.of(), handshakes);
    }

    @Test
    void fromTheServerAcknowledgementsAreLoggedAndHandshakeBossNpcAndDisplayNameIgnored() {
        String log = logged(() -> {
            receiveFromServer(new HandshakeAckPayload(true, "welcome"));
            receiveFromServer(new HandshakeAckPayload(false, "outdated"));
            receiveFromServer(new ClientHandshakePayload(3));
            receiveFromServer(new RaidBossNpcPayload(UUID.randomUUID(), 7, true));
            receiveFromServer(new DisplayNamePayload(UUID.randomUUID(), "Ash"));
        });
        // Only the two acknowledgements log, one line each. The handshake, boss NPC and display
        // name payloads arriving from the server produce no output.
        assertEquals(2, log.lines().count());
        assertTrue(log.contains("Server acknowledged raid client! welcome") && log.contains("Server rejected raid client: outdated"));
    }

    @Test
    void sideConfigMovesAlliesToSide1AndAllOthersToSide2() {
        ClientBattle battle = battle(UUID.randomUUID());
        // p5 sits on side 1 but is on neither list, so the config moves it to side 2, where it
        // ends up ahead of p2.
        new ClientBattleActor(battle.getSide1(), "p5", UUID.randomUUID());
        raid(battle.getBattleId());
        assertEquals(List.of("p1", "p3", "p4"), ids(battle.getSide1()));
        assertEquals(List.of("p5", "p2"), ids(battle.getSide2()));
        battle.getSide2().getActors().forEach(actor -> assertSame(battle.getSide2(), actor.getSide()));
        // Index 2 of side 1 is p4 after the move, and its side reference now points at side 1 too.
        assertSame(battle.getSide1(), battle.getSide1().getActors().get(2).getSide());
        assertTrue(RaidState.isInRaidBattle && RaidState.confirmed);
        assertEquals(battle.getBattleId(), RaidState.currentRaidBattleId);
    }

    @Test
    void sideConfigWaits20TicksApartForItsBattleStopsWhenStaleAndGivesUpAfter20Retries() {
        UUID id = UUID.randomUUID();
        raid(id);
        // The config arrived before its battle, so it is retried every 20 ticks: at tick 19 the
        // raid is flagged but unconfirmed, and the retry on tick 20 confirms it.
        tick(19);
        battle(id);
        assertTrue(RaidState.isInRaidBattle && !RaidState.confirmed);
        tick(1);
        assertTrue(RaidState.confirmed);

        reset();
        raid(id);
        ClientBattle newer = battle(UUID.randomUUID());
        // A config for a newer battle wins: 400 ticks of retries from the stale one never bring
        // back its id.
        raid(newer.getBattleId());
        tick(400);
        assertEquals(newer.getBattleId(), RaidState.currentRaidBattleId);

        reset();
        raid(id);
        // With no battle at all, 20 retries 20 ticks apart span 400 ticks, so the raid is still on
        // at 399 and cleared on tick 400.
        tick(399);
        assertTrue(RaidState.isInRaidBattle);
        tick(1);
        assertFalse(RaidState.isInRaidBattle);
    }

    @Test
    void aConfirmedRaidEndsWhenItsBattleIsGoneOrReplacedAndOnLogoutWithItsTasks() {
        // An unconfirmed raid survives a tick without a battle, because it is still waiting for
        // one.
        raid(UUID.randomUUID());
        tick(1);
        assertTrue(RaidState.isInRaidBattle);

        raid(battle(UUID.randomUUID()).getBattleId());
        // Replacing the raid's battle with another ends the raid on the next tick.
        battle(UUID.randomUUID());
        tick(1);
        assertFalse(RaidState.isInRaidBattle);

        raid(battle(UUID.randomUUID()).getBattleId());
        CobblemonClient.INSTANCE.setBattle(null);
        tick(1);
        assertFalse(RaidState.isInRaidBattle);

        raid(battle(UUID.randomUUID()).getBattleId());
        boolean[] ran = {false};
        // Logging out both clears the raid and cancels this task, so it never runs even after its
        // tick passes.
        ClientTickScheduler.schedule(1, () -> ran[0] = true);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        tick(1);
        assertFalse(RaidState.isInRaidBattle || ran[0]);
    }

    @Test
    void movesAreSetAfter60TicksInTheSameRaidAtOnceOutsideRaidsAndDroppedWithoutActor() {
        ClientBattle battle = battle(UUID.randomUUID());
        raid(battle.getBattleId());
        handleQueueRequest();
        // Inside a raid the request is held back: nothing appears after 59 ticks, and p1's Pokemon
        // appears on tick 60.
        tick(59);
        assertEquals(List.of(), requested(battle));
        tick(1);
        assertEquals(List.of("mon p1"), requested(battle));

        handleQueueRequest();
        // A request still waiting when a new raid battle replaces the old one is dropped, so the
        // new battle gets nothing after 60 ticks.
        ClientBattle next = battle(UUID.randomUUID());
        raid(next.getBattleId());
        tick(60);
        assertEquals(List.of(), requested(next));

        reset();
        // This request arrives with no battle and must not leak into the battle built next: only
        // p2's request appears below.
        handleQueueRequest();
        battle = battle(UUID.randomUUID());
        // Outside a raid the request is applied at once, for whichever actor the local player
        // owns.
        Minecraft.getInstance().player = new Player(battle.getSide2().getActors().get(0).getUuid());
        handleQueueRequest();
        assertEquals(List.of("mon p2"), requested(battle));
        battle.setPendingActionRequests(List.of());
        // A local player who owns no actor, and then no player at all, leave the request list
        // empty.
        Minecraft.getInstance().player = new Player(UUID.randomUUID());
        handleQueueRequest();
        Minecraft.getInstance().player = null;
        handleQueueRequest();
        assertEquals(List.of(), requested(battle));
    }

    private static List<String> requested(ClientBattle battle) {
        return battle.getPendingActionRequests().stream()
                .map(r -> r.getActivePokemon().getBattlePokemon().getDisplayName().getString()).toList();
    }

    @Test
    void adjacencyIsEveryoneElseInARaidElseByMirroredPosition() {
        ClientBattle triples = new ClientBattle(UUID.randomUUID(), new BattleFormat(new BattleType(3)));
        List<ActiveClientBattlePokemon> a = new ArrayList<>();
        List<ActiveClientBattlePokemon> b = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            a.add(mon(triples.getSide1(), "p1", 10));
            b.add(mon(triples.getSide2(), "p2", 10));
        }
        // Outside a raid, slot 0 on side 1 reaches its neighbour a1 and the opposite side's b1 and
        // b2, but not b0.
        assertEquals(List.of(a.get(1), b.get(1), b.get(2)), a.get(0).getAdjacent());
        RaidState.isInRaidBattle = true;
        // Inside a raid, every other active Pokemon on both sides counts as adjacent.
        assertEquals(List.of(a.get(1), a.get(2), b.get(0), b.get(1), b.get(2)), a.get(0).getAdjacent());

        RaidState.isInRaidBattle = false;
        // A battle with no format gives no adjacency, even with a Pokemon on the other side.
        ClientBattle noFormat = new ClientBattle(UUID.randomUUID(), null);
        mon(noFormat.getSide2(), "p2", 10);
        assertEquals(List.of(), mon(noFormat.getSide1(), "p1", 10).getAdjacent());
    }

    private static List<Targetable> targets(ActiveClientBattlePokemon source, MoveTarget target, String category) {
        // Builds the move tile a player would see for this source and move, and returns the
        // targets it offers.
        return new BattleMoveSelection.MoveTile(new BattleMoveSelection(new SingleActionRequest(source)),
                new InBattleMove(target), new MoveTemplate(new DamageCategory(category))).getTargetList();
    }

    @Test
    void inARaidEmptyTargetListsOfStatusMovesWidenToTheAdjacent() {
        ClientBattle battle = new ClientBattle(UUID.randomUUID(), new BattleFormat(new BattleType(3)));
        ActiveClientBattlePokemon mine = mon(battle.getSide1(), "p1", 10);
        ActiveClientBattlePokemon ally = mon(battle.getSide1(), "p3", 10);
        new ClientBattleActor(battle.getSide2(), "p2", UUID.randomUUID());
        // Outside a raid a normal-target status move from slot 0 here offers nothing.
        assertEquals(List.of(), targets(mine, MoveTarget.normal, "Status"));

        RaidState.isInRaidBattle = true;
        assertEquals(List.of(ally), targets(mine, MoveTarget.normal, "Status"));
        // The category test ignores case, so "status" widens just like "Status".
        assertEquals(List.of(ally), targets(mine, MoveTarget.any, "status"));
        // Self-targeted status moves and damaging moves are not widened.
        assertEquals(List.of(), targets(mine, MoveTarget.self, "Status"));
        assertEquals(List.of(), targets(mine, MoveTarget.normal, "Physical"));
        ActiveClientBattlePokemon boss = mon(battle.getSide2(), "p2", 10);
        // Once the boss has an active Pokemon the list is no longer empty, so it is used as it
        // stands and the ally drops out.
        assertEquals(List.of(boss), targets(mine, MoveTarget.normal, "Status"));
    }

    @Test
    void inARaidPnxFindsTheActorOnEitherSideAndFallsBackToSlot0() {
        ClientBattle battle = battle(UUID.randomUUID());
        raid(battle.getBattleId());
        ClientBattleActor p4 = battle.getSide1().getActors().get(2);
        // p4 has moved to side 1 and is still found by its PNX.
        assertSame(p4, battle.getPokemonFromPNX("p4a").getFirst());
        // p4 has one active Pokemon, so slot c does not exist and the lookup falls back to slot 0.
        assertSame(p4.getActivePokemon().get(0), battle.getPokemonFromPNX("p4c").getSecond());
    }

    @Test
    void inARaidFaintedTargetTilesAreLabelled() {
        ClientBattleSide side = new ClientBattle(UUID.randomUUID(), null).getSide1();
        ActiveClientBattlePokemon fainted = mon(side, "p1", 0);
        GuiGraphics graphics = new GuiGraphics();
        new BattleTargetSelection.TargetTile(100, 50, fainted).render(graphics, 0, 0, 0);
        RaidState.isInRaidBattle = true;
        new BattleTargetSelection.TargetTile(0, 0, mon(side, "p3", 1)).render(graphics, 0, 0, 0);
        // Outside a raid a fainted tile draws no label, and inside a raid a tile with 1 hp draws
        // none either.
        assertEquals(List.of(), graphics.drawn);

        new BattleTargetSelection.TargetTile(100, 50, fainted).render(graphics, 0, 0, 0);
        // For a tile at (100, 50) the name is drawn at (105, 60) and FAINTED ten pixels lower at
        // (105, 70).
        assertEquals(List.of(new GuiGraphics.DrawnString("mon p1", 105, 60, 0xFF888888),
                new GuiGraphics.DrawnString("FAINTED", 105, 70, 0xFFFF4444)), graphics.drawn);
    }

    @Test
    void titleScreenInitLogsTheMixinProbe() {
        assertTrue(logged(() -> new TitleScreen().init()).contains("Mixin probe active"));
    }

    @Test
    void codecsReadBackTheLayoutsTheyWrite() {
        UUID id = UUID.randomUUID();
        // 4 bytes for the int version. The ack takes 1 byte for the boolean and a 1-byte length
        // prefix ahead of the two characters of "ok".
        roundTrip(ClientHandshakePayload.CODEC, new ClientHandshakePayload(3), 4);
        roundTrip(HandshakeAckPayload.CODEC, new HandshakeAckPayload(true, "ok"), 1 + 1 + 2);
        // 16 bytes of UUID, 4 for the int and 1 for the boolean.
        roundTrip(RaidBossNpcPayload.CODEC, new RaidBossNpcPayload(id, 42, false), 21);
        roundTrip(DisplayNamePayload.CODEC, new DisplayNamePayload(id, "Ash"), 16 + 1 + 3);
        // 16 bytes of UUID, then each list as a 4-byte count followed by 3-byte strings, each a
        // length byte plus two characters.
        roundTrip(RaidSideConfigPayload.CODEC, new RaidSideConfigPayload(id, List.of("p1", "p3"), List.of("p2")),
                16 + 4 + 3 + 3 + 4 + 3);
    }

    private static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload, int bytes) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        // The exact byte count checks the layout, and equality after decoding checks that the
        // codec reads back what it wrote.
        assertEquals(bytes, buf.readableBytes());
        assertEquals(payload, codec.decode(buf));
    }
}
